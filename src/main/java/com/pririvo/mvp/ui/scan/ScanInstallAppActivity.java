/*
 * Runs after an app is installed: it quick-scans installed apps through the cloud scan manager and
 * marks this package high risk when its score exceeds 5. It then offers to open or uninstall the
 * app, next to five shortcut cards with generated figures and a feed ad. onCreate reads the
 * package from the intent, then starts the scan, builds the views and requests the ad in that
 * order. Scan callbacks update the shared isHighRisk flag and the status views, and a fade
 * animation enables the open button once the scan finishes or fails. Every click that reaches
 * onClick cancels the scan and finishes the screen.
 */
package com.pririvo.mvp.ui.scan;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.collector.ActivityCollector;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.CloudScanManager;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import java.util.List;
import java.util.Random;

public class ScanInstallAppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the package to check; launch writes it and onCreate reads it.
     */
    public static final String KEY_PKG_NAME = "key_pkg_name";
    public static final String TAG = "ScanInstallAppActivity";

    /**
     * Each branch starts another screen or acts on the scanned app, then every click, including
     * one that matches no branch, cancels the scan and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip || v.getId() == R.id.cl_storage_cleaner) {
            Intent intent = new Intent(mContext, CleanActivity.class);
            // The extra is sent only when updateDesInfo(CLEAN) chose a random size; after no
            // recorded clean totalRandomSize stays 0 and the extra is omitted.
            if (totalRandomSize > 0) {
                intent.putExtra("random_cleansize", totalRandomSize);
            }
            intent.putExtra("come_from", "app_install");
            intent.putExtra("come_start_time",
                    System.currentTimeMillis());
            startActivity(intent);

            TrackEvent.sendEvent(this, "app_install_clean");
        } else if (v.getId() == R.id.btn_skip2 || v.getId() == R.id.cl_memory_boost) {
            HiboardUnifiedActivity.launch(mContext, "phone_boost", true,
                    "result", System.currentTimeMillis());

            TrackEvent.sendEvent(this, "app_install_boost");
        } else if (v.getId() == R.id.btn_skip3 || v.getId() == R.id.cl_virus_scan) {
            // Without a network connection the security card opens the main screen instead of the
            // cloud scan.
            if (NetWorkUtil.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, SimpleCloudScanActivity.class);
                intent.putExtra("FROM",
                        "app_install");
                intent.putExtra("come_start_time",
                        System.currentTimeMillis());

                // A new scan is asked for when no security scan has been counted or the last one
                // is over 600 seconds old, e.g. saved 1000 and now 1700 gives 700 > 600 so
                // needscan is true, while now 1500 gives 500 and false.
                if (Preferences.getSecurityCounts(this) == 0) {
                    intent.putExtra("needscan", true);
                } else {
                    if ((System.currentTimeMillis() / 1000
                            - Preferences.getSecurityTime(this)) > 600) {
                        intent.putExtra("needscan", true);
                    } else {
                        intent.putExtra("needscan", false);
                    }
                }

                intent.putExtra("come_from",
                        "result");
                startActivity(intent);
            } else {
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
            }

            TrackEvent.sendEvent(this, "app_install_security");
        } else if (v.getId() == R.id.btn_skip4 || v.getId() == R.id.cl_battery_saver) {
            // Same 600-second rule as the security branch, applied to the battery counters.
            boolean needScan = true;
            if (Preferences.getBatteryCounts(this) == 0) {
                needScan = true;
            } else if ((System.currentTimeMillis() / 1000
                    - Preferences.getBatteryTime(this)) > 600) {
                needScan = true;
            } else {
                needScan = false;
            }

            Intent intent = new Intent(mContext, HiboardUnifiedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("needscan", needScan);
            intent.putExtra("FROM",
                    "battery_saver");
            intent.putExtra("come_from",
                    "result");
            intent.putExtra("come_start_time",
                    System.currentTimeMillis());
            // The battery card's random count is forwarded so the next screen receives the same
            // figure that was shown.
            intent.putExtra("random_app_count", randomAppCount);
            startActivity(intent);

            TrackEvent.sendEvent(this, "app_install_saver");
        } else if (v.getId() == R.id.btn_skip5 || v.getId() == R.id.cl_cpu_cooler) {
            HiboardUnifiedActivity.launch(ScanInstallAppActivity.this, "cpu_cooler", true,
                    "result", System.currentTimeMillis());
            TrackEvent.sendEvent(this, "app_install_clooer");
        } else if (v.getId() == R.id.tv_open) {
            // The open button's action follows the scan result: uninstall for a high-risk app,
            // launch otherwise.
            if (isHighRisk) {
                deleteApp();
                TrackEvent.sendEvent(this, "app_install_uninstall");
            } else {
                openApp();
                TrackEvent.sendEvent(this, "app_install_open");
            }
        }

        cloudScanManager.cancelScan();
        finish();
    }

    /**
     * Packages without a launch intent are ignored, and a failure to start is swallowed.
     */
    private void openApp() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the system uninstall screen for pkgName; any exception from startActivity is
     * swallowed.
     */
    private void deleteApp() {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Started with NEW_TASK so a non-Activity context can use it; nothing starts when
     * ForegroundCheckManger.canShowForeground() returns false.
     */
    public static void launch(Context context, String pkgName) {
        if (!ForegroundCheckManger.canShowForeground()) {
            return;
        }

        Intent intent = new Intent(context, ScanInstallAppActivity.class);
        intent.putExtra(KEY_PKG_NAME, pkgName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Card types handled by updateDesInfo.
     */
    public static final int CLEAN = 0;
    public static final int PHONE_BOOST = 1;
    public static final int BATTERY_SAVER = 2;
    public static final int SECURITY = 3;
    public static final int CPU_COOL = 4;


    /**
     * Shared instance from getInstance; onClick, the back arrow and onBackPressed cancel its scan.
     */
    public CloudScanManager cloudScanManager;
    public Context mContext;
    public String pkgName;
    /**
     * Battery figure chosen in updateDesInfo and sent by the battery card click.
     */
    public int randomAppCount;
    /**
     * Bytes matching the random cleanup figure, set only when a clean was counted before,
     * otherwise 0.
     */
    public long totalRandomSize;

    public ProgressBar scanProgressBar;
    public TextView scanDesTv;
    public android.widget.TextView openAppView;
    /**
     * Written by onScanProgress, read when the scan finishes and when the open button is clicked;
     * nothing resets it to false.
     */
    public boolean isHighRisk = false;
    public FrameLayout adFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_install_app);
        cloudScanManager = CloudScanManager.getInstance(getApplicationContext());
        // mContext is set before initScan and initView because their callbacks and updateDesInfo
        // read it.
        mContext = this;
        Intent intent = getIntent();
        pkgName = intent.getStringExtra(KEY_PKG_NAME);

        initScan();
        initView();
        // initAd follows initView because its callbacks use adFrame, which initView assigns;
        // openAppView, used by the scan finish callback, is also assigned there.
        initAd();

        TrackEvent.sendEvent(CleanApplication.getContext(), "app_install_scan_start");
    }

    private void initAd() {
        // Requests an express feed ad for this screen's unit id; the listener places the view and
        // sends tracking events.
        AmberAd.loadExpressAd(this, getString(R.string.ads_install_scan_unit_id),
                0, new SimpleAmberFeedAdListener() {
                    @Override
                    public void onAdRequest(AmberFeedAd amberFeedAd) {
                        super.onAdRequest(amberFeedAd);
                        TrackEvent.sendEvent(mContext, "app_install_ad_req");
                    }

                    @Override
                    public void onSuccess(AmberFeedAd amberFeedAd) {
                        super.onSuccess(amberFeedAd);
                        // A null ad view leaves the frame untouched.
                        View adView = amberFeedAd.getAdView(null);
                        if (adView == null) {
                            return;
                        }

                        adFrame.setVisibility(View.VISIBLE);
                        // Old children are removed so a repeated success shows only the newest ad.
                        adFrame.removeAllViews();
                        adFrame.addView(adView);
                        TrackEvent.sendEvent(mContext, "app_install_ad_rereq", "return",
                                String.valueOf("match"));
                    }

                    @Override
                    public void onADClose(AmberFeedAd amberFeedAd) {
                        super.onADClose(amberFeedAd);
                        if (adFrame != null) {
                            adFrame.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdClicked(AmberFeedAd amberFeedAd) {
                        super.onAdClicked(amberFeedAd);
                        TrackEvent.sendEvent(mContext, "app_install_ad_click");
                    }

                    @Override
                    public void onError(String s) {
                        super.onError(s);
                        // A failed request uses the same event as a success, with -1 in place of
                        // match.
                        TrackEvent.sendEvent(mContext, "app_install_ad_rereq", "return",
                                String.valueOf(-1));
                    }
                });
    }


    /**
     * An unknown package or failed load is swallowed, leaving the layout's default label and icon.
     */
    private void initAppInfo() {
        ImageView appIconIv = findViewById(R.id.appIconIv);
        TextView appNameTv = findViewById(R.id.appNameTv);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appNameTv.setText(appName);
            appIconIv.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        } catch (Exception e) {
        }
    }

    private void initScan() {
        scanProgressBar = findViewById(R.id.scanProgressBar);
        TextView scanScheduleTv = findViewById(R.id.scanScheduleTv);
        ImageView completeIv = findViewById(R.id.completeIv);
        scanDesTv = findViewById(R.id.tv_scan_loading_des);
        // The bar stays indeterminate during the scan, because onScanProgress does not feed it. It
        // only switches to a fixed value in onScanFinished and onScanError.
        scanProgressBar.setIndeterminate(true);
        cloudScanManager.startQuickScan(new CloudScanListener() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onScanCanceled() {
                scanScheduleTv.setVisibility(View.GONE);
            }

            @Override
            public void onScanReady(int total, List<PkgInfo> appList) {
                // The maximum is the scan total, so setProgress(result.size()) in onScanFinished
                // fills the bar when every app was scanned.
                scanProgressBar.setMax(total);
            }

            @Override
            public void onScanProgress(int progress, int total, AppInfo appInfo) {
                // Only the entry for the installed package can set isHighRisk; progress for other
                // apps is ignored.
                if (TextUtils.equals(pkgName, appInfo.getPackageName())) {
                    Log.e(TAG, "!!!!onScanProgress: " + appInfo.getScore());
                    // a score above 5 marks the newly installed app as high risk
                    if (appInfo.getScore() > 5) {
                        isHighRisk = true;
                    }
                }
            }

            @Override
            public void onScanError(int errorCode) {
                scanScheduleTv.setVisibility(View.GONE);
                Log.e(TAG, "onScanError:" + errorCode);
                // As after a finished scan, the status fades out and the open button is enabled.
                scanProgressBar.setIndeterminate(false);
                scanProgressBar.postDelayed(() -> startEndAnim(), 1000);
            }

            @Override
            public void onScanFinished(List<AppInfo> result) {
                // The result may arrive after the screen began closing; views are not touched and
                // no dialog is shown then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                scanScheduleTv.setVisibility(View.GONE);
                scanProgressBar.setIndeterminate(false);
                scanProgressBar.setProgress(result.size());
                if (isHighRisk) {
                    TrackEvent.sendEvent(mContext, "app_install_scan_end_risk");
                    completeIv.setVisibility(View.GONE);
                    scanDesTv.setText(R.string.scan_result_has);
                    // The warning dialog gets the same package and its own uninstall button.
                    RiskWaringDialog riskWaringDialog = new RiskWaringDialog(mContext, pkgName);
                    riskWaringDialog.show();
                    // The relabel matches the isHighRisk branch in onClick, which uninstalls.
                    openAppView.setText(R.string.uninstall);
                } else {
                    TrackEvent.sendEvent(mContext, "app_install_scan_end");
                    completeIv.setVisibility(View.VISIBLE);
                    scanDesTv.setText(R.string.scan_result_not);
                    openAppView.setText(R.string.open_app);
                }
                // The fade starts one second later, and the button stays disabled until it ends.
                openAppView.postDelayed(() -> startEndAnim(), 1000);
            }

            @Override
            public void onScanInterrupt() {
                scanScheduleTv.setVisibility(View.GONE);
            }
        });
    }


    private void initView() {

        View cleanClickLayout = findViewById(R.id.cl_storage_cleaner);
        View boostClickLayout = findViewById(R.id.cl_memory_boost);
        View scanVirusClickLayout = findViewById(R.id.cl_virus_scan);
        View saverClickLayout = findViewById(R.id.cl_battery_saver);
        View coolClickLayout = findViewById(R.id.cl_cpu_cooler);
        TextView cleanSkipBtn = findViewById(R.id.btn_skip);
        TextView boostSkipBtn = findViewById(R.id.btn_skip2);
        TextView scanSkipBtn = findViewById(R.id.btn_skip3);
        TextView saverSkipBtn = findViewById(R.id.btn_skip4);
        TextView coolSkipBtn = findViewById(R.id.btn_skip5);
        openAppView = findViewById(R.id.tv_open);
        cleanClickLayout.setOnClickListener(this);
        boostClickLayout.setOnClickListener(this);
        scanVirusClickLayout.setOnClickListener(this);
        saverClickLayout.setOnClickListener(this);
        coolClickLayout.setOnClickListener(this);
        cleanSkipBtn.setOnClickListener(this);
        boostSkipBtn.setOnClickListener(this);
        scanSkipBtn.setOnClickListener(this);
        saverSkipBtn.setOnClickListener(this);
        coolSkipBtn.setOnClickListener(this);
        openAppView.setOnClickListener(this);
        // Disabled until startEndAnim ends, so the user cannot open or uninstall before a result
        // or error.
        openAppView.setEnabled(false);

        View backIv = findViewById(R.id.iv_back);

        // The back arrow takes the same route as system back and also cancels the scan.
        backIv.setOnClickListener(v -> {
            TrackEvent.sendEvent(ScanInstallAppActivity.this, "app_install_close");
            cloudScanManager.cancelScan();
            // onBack may start the main screen, then this screen closes.
            onBack();
            finish();
        });

        adFrame = findViewById(R.id.ad_native_finish_activity);

        TextView cleanDesTv = findViewById(R.id.tv_clean_statement);
        TextView boostDesTv = findViewById(R.id.tv_boost_statement);
        TextView saverDesTv = findViewById(R.id.tv_battery_statement1);
        TextView coolDesTv = findViewById(R.id.tv_cpucool_statement);
        // This local is the virus card's text view, separate from the scanDesTv field that shows
        // the scan status.
        TextView scanDesTv = findViewById(R.id.tv_virus_statement);

        // The CLEAN and BATTERY_SAVER calls also set totalRandomSize and randomAppCount, which
        // onClick later sends on.
        updateDesInfo(CLEAN, cleanDesTv);
        updateDesInfo(PHONE_BOOST, boostDesTv);
        updateDesInfo(CPU_COOL, coolDesTv);
        updateDesInfo(BATTERY_SAVER, saverDesTv);
        updateDesInfo(SECURITY, scanDesTv);

        cleanSkipBtn.setText(getString(R.string.finishpage_action_clean));
        boostSkipBtn.setText(getString(R.string.finishpage_action_boost));
        scanSkipBtn.setText(getString(R.string.finishpage_action_scan));
        saverSkipBtn.setText(getString(R.string.finishpage_action_optimize));
        coolSkipBtn.setText(getString(R.string.finishpage_action_cool_down));

        initAppInfo();
    }

    /**
     * Over 1000 ms the status text and progress bar fade out while the open button fades in, e.g.
     * at animated value 0.25 the first two have alpha 0.75 and the button 0.25; the button is
     * enabled only in onAnimationEnd.
     */
    private void startEndAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            scanDesTv.setAlpha(1f - value);
            scanProgressBar.setAlpha(1f - value);
            openAppView.setAlpha(value);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                openAppView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }


    /**
     * When ActivityCollector tracks no MainActivity, one is started with is_first_start_form set
     * to true, and CleanApplication.isClickStartClean is reset to false.
     */
    private void onBack() {
        if (!ActivityCollector.isActivityExist(MainActivity.class)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);

            CleanApplication.isClickStartClean = false;
        }
    }

    /**
     * content is the figure to highlight and allText the formatted sentence containing it; if
     * either ends up empty, or desTv is null, the view is left as it was.
     */
    private void updateDesInfo(int type, TextView desTv) {
        String content = null;
        String allText = null;
        switch (type) {
            case CLEAN:
                long lastCleanTimes = Preferences.getCleanCounts(mContext);
                if (lastCleanTimes == 0) {
                    // With no counted clean a fixed figure is shown and totalRandomSize stays 0.
                    content = "2.1 GB";
                } else {
                    // Gives 150 to 499 MB, e.g. 200 yields 200 * 1024 * 1024 = 209715200 bytes in
                    // totalRandomSize.
                    int appCount = new Random().nextInt(350) + 150;
                    totalRandomSize = appCount * 1024 * 1024L;
                    content = appCount + " MB";
                }
                allText = String.format(getString(R.string.finishpage_clean_des), content);
                break;
            case PHONE_BOOST:
                // A random base of 70 to 79 is replaced by the measured memory percentage when
                // that is higher, e.g. base 73 and measured 81 show 81%.
                int memoryBaseNumber = new Random().nextInt(10) + 70;
                int memoryNumber = CleanToolUtils.memoryPercentNumber(this);
                memoryBaseNumber = memoryNumber > memoryBaseNumber ? memoryNumber : memoryBaseNumber;
                content = memoryBaseNumber + "%";
                allText = String.format(getString(R.string.finishpage_boost_des), content);
                break;
            case CPU_COOL:
                content = String.valueOf(Preferences.getCurrentCpuTemp(this));
                allText = String.format(getString(R.string.finishpage_cpu_des), content);
                break;
            case BATTERY_SAVER:
                // Gives 9 to 33 apps.
                randomAppCount = new Random().nextInt(25) + 9;
                content = String.valueOf(randomAppCount);
                allText = String.format(getString(R.string.finishpage_saver_des), content);
                break;
            case SECURITY:
                long protectTime;
                // Whole days since the last security scan, or since install when no scan time is
                // stored, from seconds taken as currentTimeMillis()/1000 and divided by
                // Constants.ONEDAY.
                if (Preferences.getSecurityTime(mContext) == 0) {
                    protectTime = (int) ((System.currentTimeMillis() / 1000
                            - Preferences.getInstalledTime(mContext)) / Constants.ONEDAY);
                } else {
                    protectTime = (int) ((System.currentTimeMillis() / 1000
                            - Preferences.getSecurityTime(mContext)) / Constants.ONEDAY);
                }

                // Zero or negative days shows the plain tip; content stays null, so the check
                // below returns before the highlight can overwrite it.
                if (protectTime <= 0) {
                    desTv.setText(getString(R.string.virus_scan_tip));
                } else if (protectTime == 1) {
                    // One day takes the singular suffix: 1 gives 1day, while 3 gives 3days.
                    content = protectTime + "day";
                } else {
                    content = protectTime + "days";
                }

                allText = String.format(getString(R.string.finishpage_security_des), content);
                break;
        }

        if (TextUtils.isEmpty(allText) || TextUtils.isEmpty(content) || desTv == null) {
            return;
        }
        // The view, the full sentence, the figure inside it and the colour are handed to
        // CleanToolUtils.stringInterceptionChangeRed.
        CleanToolUtils.stringInterceptionChangeRed(desTv, allText, content, "#E85454");
    }

    @Override
    public void onBackPressed() {
        // The running quick scan is cancelled before leaving.
        cloudScanManager.cancelScan();
        // onBack runs before the default handling, so the main screen can start before this one
        // finishes.
        onBack();
        super.onBackPressed();
    }
}
