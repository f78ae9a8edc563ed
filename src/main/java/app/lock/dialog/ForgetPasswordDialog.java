/*
 * Shows a full-screen dialog that asks the stored secret question and checks the typed answer
 * against the stored one. onCreate inflates the layout, then wires the views, then stretches the
 * window. On a match the callback is told before the dialog closes; on a mismatch a toast appears
 * and the dialog stays open. The callback is optional and read at click time, so setCallback may
 * be called any time before the click.
 */
package app.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renrafen.applocker.R;

import app.lock.core.AppLockPreferences;

public class ForgetPasswordDialog extends Dialog {
    public ForgetPasswordCallback callback;
    public Context context;

    public ForgetPasswordDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    public final void initViews() {
        TextView questionView = findViewById(R.id.question);
        String question = AppLockPreferences.getSecretQuestion(context);
        final String pref_answer = AppLockPreferences.getSecretAnswer(context);
        questionView.setText(question);
        final EditText answerET = findViewById(R.id.answer);
        findViewById(R.id.tv_dialog_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_dialog_delete)
                .setOnClickListener(v -> {
                    // Only the typed text is trimmed: with a stored answer of "blue", typing "
                    // blue " matches, but a stored "blue " could never match.
                    String isRight = answerET.getText().toString().trim();
                    // TextUtils.equals accepts a null stored answer, which then fails against the
                    // non-null typed string.
                    if (TextUtils.equals(pref_answer, isRight)) {
                        if (callback != null) {
                            callback.onVerified();
                        }
                        dismiss();
                    } else {
                        Toast.makeText(context, R.string.verification_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are printed and swallowed, so the verify and back
        // buttons never see them.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forget_password);
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, because the view lookups in initViews need the inflated
        // layout.
        initViews();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setCallback(ForgetPasswordCallback callback) {
        this.callback = callback;
    }

    public interface ForgetPasswordCallback {
        void onVerified();
    }

}
