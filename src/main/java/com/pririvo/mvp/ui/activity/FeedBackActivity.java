/*
 * Collects a free-text problem report plus a contact email, city and carrier. The contact fields
 * are prefilled from default shared preferences and saved back when the user sends. The launching
 * intent's login step decides which fields get focus and which hashtag-style topic is seeded into
 * the report through onClick. Sending runs through onSend, which stops an empty report with a
 * dialog, and then send, which stores the contact fields, thanks the user and closes through the
 * overridden finish, which hides the keyboard first.
 */
package com.pririvo.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.R;

public class FeedBackActivity extends BaseActivity {

    /**
     * Intent extra read in initViews; when it is absent the step defaults to LOG_IN_STEP_LOGINED,
     * which seeds nothing and moves no focus.
     */
    public static final String EXTRA_LOGIN_STEP = "extra_login_step";
    public static final int LOG_IN_STEP_LOGINED = 3;
    public static final int LOG_IN_STEP_NOT_RECEIVE_CODE = 2;
    public static final int LOG_IN_STEP_SERVICE_UNAVAILABLE = 4;

    /**
     * Default shared-preference keys: initViews reads them and send writes them, so contact
     * details carry over from one report to the next.
     */
    public final static String FEEDBACK_EMAIL = "feedback_email";
    public final static String FEEDBACK_CITY = "feedback_city";
    public final static String FEEDBACK_CARRIER = "feedback_carrier";

    public EditText mEditTextFeedback;
    public EditText mEditTextEmail;
    public EditText mEditTextCity;
    public EditText mEditTextCarrier;
    public int mCurrentStep;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        LinearLayout mLayout=findViewById(R.id.toolbar_layout);
        // Tapping the toolbar goes through the overridden finish, so the keyboard is hidden on
        // this path too.
        mLayout.setOnClickListener(v -> finish());
        TextView mTextView=findViewById(R.id.toolbar_title);
        mTextView.setText(R.string.title_feedback);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Both cases still fall through to the superclass call, and its return value is what
            // the menu system receives.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.send:
                onSend();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        mEditTextFeedback = (EditText) findViewById(R.id.feedback_txt);
        mEditTextEmail = (EditText) findViewById(R.id.contact_info);
        mEditTextCity = (EditText) findViewById(R.id.contact_city);
        mEditTextCarrier = (EditText) findViewById(R.id.contact_carrier);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String email = pref.getString(FEEDBACK_EMAIL, "");
        String city = pref.getString(FEEDBACK_CITY, "");
        String carrier = pref.getString(FEEDBACK_CARRIER, "");
        mEditTextEmail.setText(email);
        mEditTextCity.setText(city);
        mEditTextCarrier.setText(carrier);

        Intent intent = getIntent();
        mCurrentStep = intent.getIntExtra(EXTRA_LOGIN_STEP,LOG_IN_STEP_LOGINED);
        switch (mCurrentStep){
            // For a missing code, city and carrier are made visible and carrier takes focus; the
            // report is seeded with the localized string wrapped as "#...# ".
            case LOG_IN_STEP_NOT_RECEIVE_CODE:
                mEditTextCity.setVisibility(View.VISIBLE);
                mEditTextCarrier.setVisibility(View.VISIBLE);
                mEditTextCarrier.requestFocus();
                onClick("#"+getString(R.string.Didnt_receive_code)+"#");
                break;
            case LOG_IN_STEP_LOGINED:
                break;
            case LOG_IN_STEP_SERVICE_UNAVAILABLE:
                mEditTextEmail.requestFocus();
                onClick("#"+getString(R.string.Service_unavailable)+"#");
                break;
        }
    }

    private void onSend(){
        String feedbackText = mEditTextFeedback.getText().toString();
        // Only an empty string is rejected; a report made only of spaces counts as text and goes
        // on to send.
        if(TextUtils.isEmpty(feedbackText)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Describe_the_issue_your_encountered);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Sends the cursor back to the report field when the user confirms the dialog.
                    mEditTextFeedback.requestFocus();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        send();
    }

    private void send() {
        String feedbackEmail = mEditTextEmail.getText().toString();
        String feedbackCity = mEditTextCity.getText().toString();
        String feedbackCarrier = mEditTextCarrier.getText().toString();

        SharedPreferences pref;
        SharedPreferences.Editor edit;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        edit = pref.edit();
        edit.putString(FEEDBACK_EMAIL, feedbackEmail);
        edit.putString(FEEDBACK_CITY, feedbackCity);
        edit.putString(FEEDBACK_CARRIER, feedbackCarrier);
        // commit writes synchronously, so the values are stored before finish runs and the next
        // initViews reads them.
        edit.commit();

        Toast.makeText(this, R.string.Thank_you_for_your_report,Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void finish() {

        // The keyboard is hidden through the report field's window token while the window still
        // exists. The real finish is posted 100 ms later on that view so the keyboard can close
        // before the activity goes away.
        InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditTextFeedback.getWindowToken(),0);
        mEditTextFeedback.postDelayed(new Runnable() {

            @Override
            public void run() {
                FeedBackActivity.super.finish();
            }
        }, 100);
    }

    /**
     * Appends the tag and a trailing space only if the report doesn't already contain it, so
     * repeated calls add no duplicate. For example, an empty field given "#A#" becomes "#A# ", and
     * a second call leaves it unchanged. The cursor then moves to the end of the text.
     */
    public void onClick(String text){
        String currText = mEditTextFeedback.getText().toString();
        if(!currText.contains(text)){
            currText+=text+" ";
            mEditTextFeedback.setText(currText);
            Editable ea = mEditTextFeedback.getText();
            Selection.setSelection(ea,ea.length());
        }
    }
}
