/*
 * An exit-guide dialog that recommends one of five features, chosen by exitType, before the host
 * activity closes. onCreate inflates the layout and calls initView. initView raises and saves a
 * persisted show count, builds a description with a highlighted figure for the chosen type, and
 * sends an "exit_guide_show" event. The right button runs actionByType, which starts the feature's
 * screen, sends "exit_guide_click" with the same count and dismisses. The left button dismisses
 * and finishes the activity. setTotalJunkSize has to be called before onCreate runs, or the clean
 * branch never sees a real size.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;

import java.util.HashMap;
import java.util.Random;

public class ExitDialog extends BaseDialog {

    public static final int EXIT_TYPE_CLEAN = 1;
    public static final int EXIT_TYPE_BOOST = 2;
    public static final int EXIT_TYPE_CPU_COOLER = 3;
    public static final int EXIT_TYPE_BATTERY_SAVER = 4;
    public static final int EXIT_TYPE_SECURITY = 5;
    public Activity mContext;
    public ImageView mTypeImg;
    public TextView mDesTv;
    public TextView mCancelTv;
    public TextView mActionTv;
    public String tagText;
    public String desText;
    public String actionText;

    /**
     * The persisted counter after this showing is added; both the show event and the click event
     * report it.
     */
    public int showCount;

    /**
     * The "function" value for events; it stays null for an unknown exitType, so no event is sent
     * in that case.
     */
    public String functionName;
    public String content;

    /**
     * One of the EXIT_TYPE_ constants. Any other value leaves every text unset, and the action
     * button then only dismisses.
     */
    public int exitType;
    /**
     * Zero means no real size is known, so the clean branch falls back to a fixed or random
     * figure.
     */
    public long totalJunkSize;

    /**
     * Set only for battery saver, and passed on as random_app_count so the next screen can use the
     * same number.
     */
    public int randomAppCount;

    /**
     * Set only in the clean branch when a random size is shown, and passed on under
     * Constants.BUNDLE_KEY_RANDOM_CLEANSIZE so the clean screen gets the same figure.
     */
    public long totalRandomSize;

    public ExitDialog(@NonNull Activity context, int exitType) {
        super(context);
        this.mContext = context;
        this.exitType = exitType;
    }


    private void initView() {
        // The counter rises each time onCreate runs, not each time a button is pressed.
        showCount = Preferences.getExitDialogShowCount(mContext) + 1;
        Preferences.saveExitDialogShowCount(mContext, showCount);
        mTypeImg = findViewById(R.id.img_dialog_exit_clean);
        mDesTv = findViewById(R.id.tv_dialog_exit_des);
        mCancelTv = findViewById(R.id.tv_dialog_exit_leftactioin);
        mActionTv = findViewById(R.id.tv_dialog_exit_rightaction);
        mActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionByType();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != mContext) {
                    mContext.finish();
                }
            }
        });
        switch (exitType) {
            case EXIT_TYPE_BOOST:
                functionName = "boost";
                actionText = mContext.getString(R.string.dialog_exit_boost_action);
                // The random value lies between 70 and 79, and the larger of it and the device
                // figure is shown. A device at 85 shows "85%"; a device at 60 with a random 73
                // shows "73%".
                int randomPercent = new Random().nextInt(10) + 70;
                int deviceMemoryPercentRatio = CleanToolUtils.memoryPercentNumber(mContext);
                if (deviceMemoryPercentRatio > randomPercent) {
                    tagText = deviceMemoryPercentRatio + "%";
                } else {
                    tagText = randomPercent + "%";
                }
                desText = getContext().getString(R.string.dialog_exit_boost_des);
                mTypeImg.setImageResource(R.mipmap.ic_exit_boost);

                break;
            case EXIT_TYPE_CLEAN:
                functionName = "clean";
                actionText = mContext.getString(R.string.dialog_exit_clean_action);
                if (totalJunkSize > 0) {
                    SizeFormatter.UnitSize unitSize = SizeFormatter.format(totalJunkSize);
                    tagText = unitSize.size + unitSize.unit;
                } else {
                    // When the clean count is zero a fixed tag is shown and totalRandomSize stays
                    // 0, so no size extra is sent later.
                    if (0 == Preferences.getCleanCounts(mContext)) {
                        tagText = "2.1GB";
                    } else {
                        // The range is 150 to 499 MB. The trailing L makes only the last
                        // multiplication long, which is enough here: 200 MB gives 200 * 1024 *
                        // 1024 = 209,715,200 bytes.
                        int randomSizeMb = new Random().nextInt(350) + 150;
                        totalRandomSize = randomSizeMb * 1024 * 1024L;
                        tagText = randomSizeMb + " MB";
                    }
                }
                desText = getContext().getString(R.string.dialog_exit_clean_des);
                mTypeImg.setImageResource(R.mipmap.ic_exit_clean);

                break;
            case EXIT_TYPE_CPU_COOLER:
                functionName = "cpu";
                actionText = mContext.getString(R.string.dialog_exit_cpu_action);
                // The stored CPU temperature is shown as a bare number.
                tagText = String.valueOf(Preferences.getCurrentCpuTemp(mContext));
                desText = getContext().getString(R.string.dialog_exit_cpu_des);
                mTypeImg.setImageResource(R.mipmap.ic_exit_cpucooler);
                break;
            case EXIT_TYPE_BATTERY_SAVER:
                functionName = "saver";
                actionText = mContext.getString(R.string.dialog_exit_battery_saver_action);
                // The range is 9 to 33 apps.
                randomAppCount = new Random().nextInt(25) + 9;
                tagText = String.valueOf(randomAppCount);
                desText = getContext().getString(R.string.dialog_exit_saver_des);
                mTypeImg.setImageResource(R.mipmap.ic_exit_battery);

                break;
            case EXIT_TYPE_SECURITY:
                functionName = "security";
                actionText = mContext.getString(R.string.dialog_exit_virus_action);
                // Stored times are compared with the current time in seconds. A zero security time
                // means no scan is recorded, so the install time is counted from instead. The
                // elapsed seconds are divided by Constants.ONEDAY and truncated to int.
                long securityTime = Preferences.getSecurityTime(mContext);
                int lastTime;
                if (securityTime == 0L) {
                    lastTime = (int) ((System.currentTimeMillis() / 1000 - Preferences.getInstalledTime(mContext)) / Constants.ONEDAY);
                } else {
                    lastTime = (int) ((System.currentTimeMillis() / 1000 - Preferences.getSecurityTime(mContext)) / Constants.ONEDAY);
                }
                // When no full unit has passed, the tip text is set directly and tagText stays
                // null. The format step below is then skipped, so the tip remains. Otherwise 1
                // gives "1day" and 3 gives "3days".
                if (lastTime <= 0) {
                    mDesTv.setText(mContext.getString(R.string.virus_scan_tip));
                } else {
                    if (lastTime == 1) {
                        tagText = lastTime + "day";
                    } else {
                        tagText = lastTime + "days";
                    }
                }
                desText = getContext().getString(R.string.dialog_exit_security_des);
                mTypeImg.setImageResource(R.mipmap.ic_exit_virus);
                break;
        }
        // desText is a format string that takes tagText. The substituted tag is then coloured red
        // within the description. If either text is empty this is skipped.
        if (!TextUtils.isEmpty(desText) && !TextUtils.isEmpty(tagText)) {
            String realDes = String.format(desText, tagText);
            CleanToolUtils.stringInterceptionChangeRed(mDesTv, realDes, tagText, "#E85454");
        }
        if (!TextUtils.isEmpty(actionText)) {
            mActionTv.setText(actionText);
        }
        // Sent only for a known exitType, because only those set functionName.
        if (!TextUtils.isEmpty(functionName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("function", functionName);
            map.put("times", String.valueOf(showCount));
            TrackEvent.sendEvent(mContext, "exit_guide_show", map);
        }
    }

    /**
     * Starts the screen for exitType, sends the click event and dismisses. Unlike the cancel
     * button, it does not finish the host activity.
     */
    private void actionByType() {
        switch (exitType) {
            case EXIT_TYPE_BOOST:
                HiboardUnifiedActivity.launch(mContext, "phone_boost",
                        true, "exit_guide", System.currentTimeMillis());
                break;
            case EXIT_TYPE_CLEAN:
                Intent mIntentClean = new Intent(mContext, CleanActivity.class);
                // The random size is passed only when initView chose and displayed one, so the
                // clean screen can show the same number.
                if (totalRandomSize > 0) {
                    mIntentClean.putExtra(Constants.BUNDLE_KEY_RANDOM_CLEANSIZE, totalRandomSize);
                }
                mIntentClean.putExtra("come_from", "exit_guide");
                mIntentClean.putExtra("come_start_time", System.currentTimeMillis());
                mContext.startActivity(mIntentClean);
                break;
            case EXIT_TYPE_BATTERY_SAVER:
                Intent batteryIntent = new Intent(mContext, HiboardUnifiedActivity.class);
                // Only the battery-saver intent adds FLAG_ACTIVITY_NEW_TASK.
                batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                batteryIntent.putExtra("needscan", true);
                batteryIntent.putExtra("FROM", "battery_saver");
                batteryIntent.putExtra("come_from", "exit_guide");
                batteryIntent.putExtra("come_start_time", System.currentTimeMillis());
                batteryIntent.putExtra("random_app_count", randomAppCount);
                mContext.startActivity(batteryIntent);
                break;
            case EXIT_TYPE_CPU_COOLER:
                HiboardUnifiedActivity.launch(mContext, "cpu_cooler",
                        true, "exit_guide", System.currentTimeMillis());
                break;
            case EXIT_TYPE_SECURITY:
                Intent mIntent = new Intent(mContext, SimpleCloudScanActivity.class);
                mIntent.putExtra("FROM", "hiboard_click");
                mIntent.putExtra("come_start_time", System.currentTimeMillis());
                // needscan is true when no scan is recorded, or when the last scan is more than
                // 600 seconds old. A scan 700 s ago gives true; one 300 s ago gives false.
                if (Preferences.getSecurityCounts(mContext) == 0) {
                    mIntent.putExtra("needscan", true);
                } else {
                    //距上次扫描超过10分钟需要重新扫描
                    if (System.currentTimeMillis() / 1000 - Preferences.getSecurityTime(mContext) > 600) {
                        mIntent.putExtra("needscan", true);
                    } else {
                        mIntent.putExtra("needscan", false);
                    }
                }
                mIntent.putExtra("come_from", "exit_guide");
                mContext.startActivity(mIntent);
                break;
        }
        // The click event carries the same show count that initView recorded.
        if (!TextUtils.isEmpty(functionName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("function", functionName);
            map.put("times", String.valueOf(showCount));
            TrackEvent.sendEvent(mContext, "exit_guide_click", map);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        initView();
    }

    /**
     * This only has an effect when called before onCreate, because initView reads the field once
     * to build the tag.
     */
    public void setTotalJunkSize(long totalJunkSize) {
        this.totalJunkSize = totalJunkSize;
    }
}
