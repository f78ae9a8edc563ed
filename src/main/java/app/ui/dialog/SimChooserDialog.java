/*
 * Lets the user pick which of two SIM cards places a call to a number. Tapping a SIM row records
 * its index and enables both action buttons. Always also saves that index as the default SIM, and
 * both buttons mark the choice as made before dismissing. The dismiss listener set in initViews
 * then hangs up through CallManager, and either places the call on the chosen SIM or, if no choice
 * was made, tells the DismissCallback it was cancelled.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialog;

import com.renrafen.incalllib.R;

import call.state.CallManager;
import app.call.CallHelper;
import app.prefs2.CallPrefs;
import app.util.SimUtils;
import app.util.StatisticsUtils;

import java.util.List;

@RequiresApi(api = 23)
public class SimChooserDialog extends AppCompatDialog implements View.OnClickListener {


    /**
     * Set only by the two action buttons; it decides whether dismissal places the call or reports
     * a cancellation.
     */
    public boolean chosen = false;
    public DismissCallback listener;
    public RadioButton sim1Radio;
    public RadioButton sim2Radio;
    public ViewGroup sim1Layout, sim2Layout;
    public TextView operator1Text, operator2Text;
    public Button alwaysButton;
    public Button justOnceButton;
    public String phoneNumber;

    /**
     * Zero-based SIM index, passed to CallHelper.placeCall and saved as the default. It stays 0
     * until a row is tapped.
     */
    public int selectedSim;

    public Context context;

    public SimChooserDialog(@NonNull Context context, String number) {
        super(context);

        this.context = context;
        this.phoneNumber = number;
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }

    /**
     * Centres the dialog and stretches it to the full screen width; onCreate calls it after
     * setContentView.
     */
    public final void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER;
            attributes.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.simCardLayout1) {
            // Index 0 matches the first active SIM from SimUtils and, in placeCall, the first
            // call-capable phone account.
            selectedSim = 0;
            sim1Radio.setChecked(true);
            sim2Radio.setChecked(false);
            alwaysButton.setEnabled(true);
            justOnceButton.setEnabled(true);
        } else if (v.getId() == R.id.simCardLayout2) {
            selectedSim = 1;
            sim1Radio.setChecked(false);
            sim2Radio.setChecked(true);
            alwaysButton.setEnabled(true);
            justOnceButton.setEnabled(true);
        } else if (v.getId() == R.id.bt_always) {
            // Saved before dismiss, so the default is stored even though the call itself is placed
            // from the dismiss listener.
            CallPrefs.setDefaultSimCard(context, selectedSim);
            chosen = true;
            StatisticsUtils.reportDefaultClick(context, "always");
            dismiss();
        } else if (v.getId() == R.id.bt_just_once) {
            chosen = true;
            StatisticsUtils.reportDefaultClick(context, "just_once");
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_sim);
        setupWindow();
        initViews();
    }

    public final void initViews() {
        sim1Radio = (RadioButton) findViewById(R.id.rb_sim_card_1);
        sim2Radio = (RadioButton) findViewById(R.id.rb_sim_card_2);
        sim1Layout = (ViewGroup) findViewById(R.id.simCardLayout1);
        sim2Layout = (ViewGroup) findViewById(R.id.simCardLayout2);
        operator1Text = (TextView) findViewById(R.id.tv_operate_name_card1);
        operator2Text = (TextView) findViewById(R.id.tv_operate_name_card2);
        alwaysButton = (Button) findViewById(R.id.bt_always);
        justOnceButton =  (Button) findViewById(R.id.bt_just_once);

        alwaysButton.setOnClickListener(this);
        justOnceButton.setOnClickListener(this);

        List<SimUtils.SimInfo> list = SimUtils.getActiveSims(context);
        // Row labels are filled only when more than one active SIM is reported; with a null list,
        // zero SIMs or one SIM, the layout's own text remains. An empty number or carrier name
        // shows the unknown string instead.
        if (list != null && list.size() > 1) {
            String card1Number = list.get(0).getNumber();
            sim1Radio.setText(TextUtils.isEmpty(card1Number) ? context.getString(R.string.incall_Unknow) : card1Number);
            String card1Operate = list.get(0).getCarrierName();
            operator1Text.setText(TextUtils.isEmpty(card1Operate) ? context.getString(R.string.incall_Unknow) : card1Operate);
            String card2Number = list.get(1).getNumber();
            sim2Radio.setText(TextUtils.isEmpty(card2Number) ? context.getString(R.string.incall_Unknow) : card2Number);
            String card2Operate = list.get(1).getCarrierName();
            operator2Text.setText(TextUtils.isEmpty(card2Operate) ? context.getString(R.string.incall_Unknow) : card2Operate);
        }

        // Touching outside dismisses without setting chosen, so it ends in onCancelled.
        setCanceledOnTouchOutside(true);

        sim1Layout.setOnClickListener(this);
        sim2Layout.setOnClickListener(this);

        setOnDismissListener(dialog -> {

            // The hang-up runs on every dismissal, chosen or not, and before any new call is
            // placed.
            CallManager.getInstance(context).hangUp();


            if (!chosen) {
                // The listener must be set with setListener before any unchosen dismissal, or this
                // call throws NullPointerException.
                listener.onCancelled();
            } else {
                // Example: tapping the second row and then just once gives selectedSim 1, so
                // placeCall uses the second phone account, or the first if only one exists.
                CallHelper.placeCall(context, selectedSim, phoneNumber);
            }
        });

    }

    public interface DismissCallback {
        void onCancelled();
    }

}
