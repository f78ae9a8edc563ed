/*
 * Drives a home screen for device-cleaning tools: it shows RAM and storage usage, tool shortcuts,
 * and a junk-size readout. The readout plays a scanning animation, counts up to a found size and
 * then offers a clean button, or it flips a rotating card to a clean-done face whose back holds a
 * native ad. onResume picks the path from the stored clean count and clean time, and starts either
 * a timed first-run scan or a presenter-driven scan. endScan finishes either scan. The scan path
 * and the ad callbacks share the flags isStartScan, shouldShowAd, isLoadSuccess and isShowAdDone,
 * so the card flips at most once per fragment instance and only after the ad view has been set.
 */
package com.pririvo.mvp.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;
import arch.talent.permissions.core.PendingPermissionRequest;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberNativeEventListener;
import com.pririvo.app.event.FinishPageShowEvent;
import com.pririvo.app.event.UpdateRamEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.PermissionActivity;
import com.pririvo.mvp.ui.deepclean.WXCleanActivity;
import com.pririvo.mvp.ui.feedad.FeedAdActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanContract;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanPresenter;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.view.CircleRippleView;
import com.pririvo.mvp.ui.view.Rotate3DView;
import com.pririvo.mvp.ui.view.ScaleTextView;
import com.pririvo.statistical.CleanStatistical;

import app.packages.PackageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds view references and scan/ad state as fields, because onResume, the click handler, the ad
 * callbacks and delayed tasks all run at different times and must see the same state.
 */
public class HiboardNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Time in milliseconds of the last click that isFastDoubleClick accepted; it starts at 0, so
     * the first click always passes.
     */
    public long lastClickTime;
    public TextView mCpuTipValueTv;
    public TextView mBoostTipValueTv;
    public View mBoostTipLayout;
    public View cpuTipLayout;


    public View permissionImg;


    public Context context;

    public TextView mJunkTextView;
    public TextView junkUnitTv;
    public TextView junkDesTv;

    public View rootView;

    public TextView ramTv;
    public TextView storageTv;
    public ProgressBar ramProgressBar;
    public ProgressBar storageProgressBar;

    /**
     * True while a guide scan started from onResume is in progress or finished for the current
     * view; onDestroyView resets it so a recreated view can run the guide scan again.
     */
    public boolean isDoCleanGuide = false;

    //启动时一次scan
    public long FIRST_SIZE = 2252341248L;
    /**
     * Set once the first-run delayed task has delivered FIRST_SIZE; after that, later resumes
     * while the clean count is still zero skip the fake scan entirely.
     */
    public boolean isFirstScanDone = false;

    public boolean isStartScan = false; // 用于判断是否需要停止循环
    public boolean isLoadSuccess = false; // 用于判断是否加载广告
    public boolean isShowAdDone = false; // 用于判断是否显示广告
    public boolean shouldShowAd = false; //当扫描时间短于广告加载时，需另外处理

    public ScaleTextView clearButton;
    public Rotate3DView rotate3DView;
    public CircleRippleView circleRippleView;

    public View feedDotView;

    /**
     * Bound to the main looper so delayed UI work (first-run result, guide delay, card flip) runs
     * on the UI thread; onDestroy clears every pending task.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Despite the name, this is a millisecond timestamp of when the guide scan started; endScan
     * measures elapsed scan time from it.
     */
    public long isGuideCleanTime = 0;


    @Override
    public String getCurrentFragmentName() {
        return HiboardNewFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used by every UI and preference call; onResume returns early if it
        // is null.
        context = getContext();
        // 注冊事件总线
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hiboard_view_new, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // Note that this field is the inner root_view, not the inflated layout root; all
        // background colour changes are applied to it.
        this.rootView = rootView.findViewById(R.id.root_view);
        circleRippleView = rootView.findViewById(R.id.circleRippleView);
        permissionImg = rootView.findViewById(R.id.ic_permission);
        permissionImg.setOnClickListener(this);
        ImageView feedAdInfoView = rootView.findViewById(R.id.feedAdInfoView);
        feedDotView = rootView.findViewById(R.id.feedDotView);
        feedAdInfoView.setOnClickListener(this);

        // Shows the unread dot when the last time the feed screen was opened is not on the current
        // day, according to CleanToolUtils.isNewDay.
        if(CleanToolUtils.isNewDay(Preferences.getLastOpenFeedAdsTime(context))){
            feedDotView.setVisibility(View.VISIBLE);
        }
        // Outside group B both the feed icon and its dot are hidden, overriding the dot decision
        // above.
        if(Preferences.isTestFeedInfoGroupB(context)){
            feedAdInfoView.setVisibility(View.VISIBLE);
        }else {
            feedAdInfoView.setVisibility(View.GONE);
            feedDotView.setVisibility(View.GONE);
        }

        ramTv = rootView.findViewById(R.id.ramTv);
        ramProgressBar = rootView.findViewById(R.id.ramProgressBar);
        storageTv = rootView.findViewById(R.id.storageTv);
        storageProgressBar = rootView.findViewById(R.id.storageProgressBar);

        mJunkTextView = rootView.findViewById(R.id.junk_textview);
        junkUnitTv = rootView.findViewById(R.id.junkUnitTv);
        junkDesTv = rootView.findViewById(R.id.junkDesTv);
        clearButton = rootView.findViewById(R.id.clearButton);
        mJunkTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // 各个按钮
        View boostLayout = rootView.findViewById(R.id.boost_layout);
        View batteryLayout = rootView.findViewById(R.id.battery_layout);
        View securityLayout = rootView.findViewById(R.id.security_layout);
        View cpuCoolLayout = rootView.findViewById(R.id.cpu_cool_layout);
        View wxDeepCleanLayout = rootView.findViewById(R.id.wx_deep_clean_layout);
        View largefileLayout = rootView.findViewById(R.id.largefile_layout);
        // Hides the deep-clean shortcut unless the specific package it targets is installed.
        if (!PackageUtils.isInstalled(getContext(), "com.tencent.mm")){
            wxDeepCleanLayout.setVisibility(View.GONE);
        }else {
            wxDeepCleanLayout.setVisibility(View.VISIBLE);
        }

        boostLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        cpuCoolLayout.setOnClickListener(this);
        wxDeepCleanLayout.setOnClickListener(this);
        largefileLayout.setOnClickListener(this);

        mBoostTipLayout = rootView.findViewById(R.id.boost_tip_layout);
        mBoostTipValueTv = rootView.findViewById(R.id.boost_tip_tv);
        cpuTipLayout = rootView.findViewById(R.id.cpu_tip_layout);
        mCpuTipValueTv = rootView.findViewById(R.id.cpu_tip_tv);

        rotate3DView = rootView.findViewById(R.id.rotateView);
        // The rotating card's front face is the clean-done layout; its back face is filled by the
        // native ad in loadAd.
        View cleanDoneView = LayoutInflater.from(context).inflate(R.layout.layout_clean_done, null, false);
        rotate3DView.setTopView(cleanDoneView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null) return;
        // loadAd runs on every resume, so the ad callbacks may arrive while a scan is still
        // animating; shouldShowAd decides whether a late ad triggers the done card.
        loadAd();
        updateTipInfo();
        //更新ram、storage
        updateRamStorage();
        // 检测权限
        checkPermissionIcon();

        TrackEvent.sendEvent(getContext(), "home_resume");
        // With no recorded cleans, a fake three-second scan is shown and then ends with
        // FIRST_SIZE; endScan ignores the extra delivery if two resumes post two tasks.
        if (Preferences.getCleanCounts(context) == 0) {//第一次
            if (isFirstScanDone) {
                return;
            }
            startScanChangeScanDesc();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        isFirstScanDone = true;
                        endScan(FIRST_SIZE);
                    }
                }
            }, 3000);
        } else {//非第一次
            // The stored clean time is in seconds, hence the division; for example, a clean 4000 s
            // ago exceeds 3600 and triggers a new guide scan, while one 1800 s ago shows the done
            // card.
            if ((System.currentTimeMillis() / 1000) - Preferences.getCleanTime(context) > 60 * 60) {
                if(!isDoCleanGuide){
                    isDoCleanGuide = true;
                    isGuideCleanTime = System.currentTimeMillis();
                    startScanChangeScanDesc();
                    // The hosting activity must implement CleanContract.UI or this cast throws;
                    // endScan is public and, within this file, is called only from the first-run
                    // task.
                    new CleanPresenter((CleanContract.UI) getActivity()).start();
                }
            } else {
                showCleanDone();
            }
        }
    }

    private void checkPermissionIcon() {
        if (SystemUtils.hasAllPermission(context)) {
            permissionImg.setVisibility(View.GONE);
        } else {
            permissionImg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Every click within one second of the last accepted click is dropped before any action or
        // tracking runs.
        if (isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Any accepted click clears the application-wide isClickStartClean flag, whichever control
        // was tapped.
        if (CleanApplication.isClickStartClean) {
            CleanApplication.isClickStartClean = false;
        }
        if (id == R.id.boost_layout) {
            startBoost();
        } else if (id == R.id.clearButton || id == R.id.junk_textview) {
            startCleanJunk();
        } else if (id == R.id.security_layout) {
            startScanVirus();
        } else if (id == R.id.battery_layout) {
            startBattery();
        } else if (id == R.id.cpu_cool_layout) {
            startCpuCooler();
        } else if (id == R.id.ic_permission) {
            PermissionActivity.launch(getActivity());
        } else if (id == R.id.feedAdInfoView) {
            TrackEvent.sendEvent(context,"info_rec_click");
            Preferences.setLastOpenFeedAdsTime(context);
            feedDotView.setVisibility(View.GONE);
            FeedAdActivity.start(getActivity());
        } else if (id == R.id.wx_deep_clean_layout) {
            startDeepClean();
        } else if (id == R.id.largefile_layout) {
            TrackEvent.sendEvent(context, "big_file_click", "from", "button");
            BigFileActivity.launch(getActivity(), "button");
        }
    }


    private void startDeepClean() {
        // Goes straight to deep clean when both storage permissions are already held; otherwise it
        // requests them and continues only from the granted callback.
        if (PermissionManager.checkPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"})) {
            goDeepClean();
        } else {
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance()
                    .newFragmentBuilder(this);
            builder.setPermissions("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE");
            builder.setRequestCode(0);
            // With zero retries, a denial ends the request; the denied and finish callbacks below
            // do nothing, so the user simply stays on this screen.
            builder.setMaxRetries(0);
            builder.setRationaleDialog(getString(R.string.permission_requested),
                    getString(R.string.permission_float_btn),
                    getString(android.R.string.cancel),
                    getString(R.string.clean_permission_description),
                    R.style.BDAlertDialog);
            builder.setSettingsDialog(getString(R.string.permission_requested),
                    getString(R.string.permission_float_btn),
                    getString(android.R.string.cancel),
                    getString(R.string.clean_permission_disable_description),
                    R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean imageAdded) {
                    goDeepClean();
                    TrackEvent.sendEvent(context,"permission_storage_get");
                }

                @Override
                public void onFinishPermissionRequest(int statusCode) {
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> disabledPermissions) {
                }

            });
            builder.build().execute();
        }
    }

    private void goDeepClean() {
        CleanStatistical.NewHomeEvent.deepCleanAppClick("WeChat");
        WXCleanActivity.start(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed tasks, such as the first-run endScan or a scheduled card flip, so
        // they cannot touch views after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        //事件总线取消注冊
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDoCleanGuide = false;
        // Stops the ripple so it does not keep animating a view that has been detached.
        circleRippleView.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPageShowEvent event) {
        Log.d("hiboard","onEvent: updateTipInfo");
        updateTipInfo();
    }


    /**
     * Animates the readout from 0 up to junkSize over 3.5 s with deceleration, then hands off to
     * changeEndScanUI.
     */
    private void startEndSizeAnim(final long junkSize) {
        // ValueAnimator has no built-in long type, so a custom evaluator interpolates longs; for
        // example, fraction 0.5 from 0 to 1,000,000 gives 500,000.
        ValueAnimator numAnimator = ValueAnimator.ofObject(new TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long startValue, Long endValue) {
                long startLong = startValue;
                long endLong = endValue;
                // The product is computed in float, so intermediate values may be slightly off for
                // large sizes; the end listener re-sets the exact value.
                return (long) (startLong + fraction * (endLong - startLong));
            }
        }, 0L, junkSize).setDuration(3500);
        numAnimator.setInterpolator(new DecelerateInterpolator());
        numAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long value = (Long) animation.getAnimatedValue();
                SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(value);
                String size = unitSize.size;
                String unit = unitSize.unit;
                mJunkTextView.setText(size);
                junkUnitTv.setText(unit);
            }
        });
        numAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                changeEndScanUI(junkSize);
            }
        });
        numAnimator.start();
    }

    /**
     * Writes the exact final size, switches the description to the has-junk text, fades the
     * background from the scan start colour to the end colour over 1.5 s, and fades the enabled
     * clean button in.
     */
    private void changeEndScanUI(long junkSize) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(junkSize);
        String size = unitSize.size;
        String unit = unitSize.unit;
        mJunkTextView.setText(size);
        junkUnitTv.setText(unit);
        junkDesTv.setText(R.string.has_junk_des_text);
        circleRippleView.stop();

        ValueAnimator colorAnim;
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        final int startColor = ContextCompat.getColor(context, R.color.home_scan_start_color);
        final int endColor = ContextCompat.getColor(context, R.color.home_scan_end_color);
        colorAnim = ValueAnimator.ofFloat(0, 1).setDuration(1500);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int color = (int) argbEvaluator.evaluate(fraction, startColor, endColor);
                rootView.setBackgroundColor(color);
            }
        });

        clearButton.setEnabled(true);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.start();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(clearButton, "alpha", 0f, 1f).setDuration(1500);
        colorAnim.start();
        alpha.start();
    }

    /**
     * Resets the screen to scanning state: readout shown at "0 B", start colour background, ripple
     * running, card hidden and reset, clean button hidden and disabled.
     */
    private void startScanChangeScanDesc() {
        isStartScan = true;
        // Cleared so an ad that loads during this scan does not jump straight to the done card.
        shouldShowAd = false;
        rotate3DView.setVisibility(View.INVISIBLE);
        rotate3DView.resetAnim();

        mJunkTextView.setVisibility(View.VISIBLE);
        junkUnitTv.setVisibility(View.VISIBLE);
        junkDesTv.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.home_scan_start_color));
        circleRippleView.start();

        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setEnabled(false);
        clearButton.stop();

        junkDesTv.setText(getText(R.string.scanning_txt));
        //需要显示的空间数据
        mJunkTextView.setText("0");
        junkUnitTv.setText("B");
    }

    private void startCleanJunk() {
        TrackEvent.sendEvent(getContext(), "clean_click");
        CleanActivity.launch(context,"button",System.currentTimeMillis());
    }

    private void startBoost() {
        TrackEvent.sendEvent(getContext(), "boost_click");
        HiboardUnifiedActivity.launch(context, "phone_boost", true, "button", System.currentTimeMillis());
    }

    private void startCpuCooler() {
        TrackEvent.sendEvent(getContext(), "cooler_click");
        HiboardUnifiedActivity.launch(context, "cpu_cooler", true, "button", System.currentTimeMillis());
    }

    private void startBattery() {
        TrackEvent.sendEvent(getContext(), "saver_click");
        HiboardUnifiedActivity.launch(context, "battery_saver", true, "button", System.currentTimeMillis());
    }

    private boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Only a strictly positive gap under 1000 ms counts as a double click; a rejected click
        // does not update lastClickTime, so the window is measured from the last accepted click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void loadAd() {
        AmberViewBinder viewBinder = new AmberViewBinder.Builder(
                R.layout.view_home_native_ad)
                .titleId(R.id.tv_native_ad_title)
                .textId(R.id.tv_native_ad_des)
                .mainImageId(R.id.iv_native_image)
                .build();
        List<Integer> clickList = new ArrayList<>();
        clickList.add(R.id.iv_native_image);
        clickList.add(R.id.tv_native_ad_des);
        clickList.add(R.id.tv_native_ad_title);
        // Only the image, description and title are registered as clickable parts of the ad.
        viewBinder.registerViewForInteraction(clickList);
        AmberAd.loadNativeAd(context,
                context.getString(R.string.ads_home_native_unit_id),
                viewBinder,
                new SimpleAmberNativeEventListener() {
                    @Override
                    public void onNativeAdChainBeginRun(IAmberNativeManager iAmberNativeManager) {
                        super.onNativeAdChainBeginRun(iAmberNativeManager);
                        // Until an ad has been shown, the ad manager is given the card's back
                        // container to reserve space in while the ad chain runs.
                        if (!isShowAdDone) {
                            iAmberNativeManager.addSpaceViewToAdLayout(rotate3DView.getBottomViewContainer());
                        }
                    }

                    @Override
                    public void onNativeAdLoaded(AmberNativeAd amberNativeAd) {
                        super.onNativeAdLoaded(amberNativeAd);
                        View adView = amberNativeAd.getAdView(rotate3DView.getBottomViewContainer());
                        // A load without a usable view leaves isLoadSuccess false, so
                        // showCleanDone keeps waiting through shouldShowAd.
                        if (adView == null) {
                            return;
                        }
                        rotate3DView.setBottomView(adView);
                        isLoadSuccess = true;
                        // If the done screen was requested before this load finished, it is shown
                        // again now so the flip can start.
                        if (shouldShowAd) {
                            shouldShowAd = false;
                            showCleanDone();
                        }
                    }
                });
    }


    /**
     * Shows the done layout: ripple stopped, readout hidden, card visible, clean button hidden.
     * The card flips 1.5 s later only if an ad is ready and no flip has happened yet; otherwise
     * shouldShowAd marks that a later ad load should retry.
     */
    private void showCleanDone() {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.home_scan_start_color));

        circleRippleView.stop();

        mJunkTextView.setVisibility(View.GONE);
        junkUnitTv.setVisibility(View.GONE);
        junkDesTv.setVisibility(View.GONE);

        rotate3DView.setVisibility(View.VISIBLE);

        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setEnabled(false);
        clearButton.stop();
        if (isLoadSuccess && !isShowAdDone) {
            isShowAdDone = true;
            handler.postDelayed(() -> {
                rotate3DView.startAnim();
            }, 1500);
        } else {
            shouldShowAd = true;
        }

    }

    public void endScan(long scanSize) {
        // isStartScan makes a result count only once per scan start; later calls return without
        // touching the UI.
        if (!isStartScan) {
            return;
        }
        isStartScan = false;

        // A zero result skips the count-up and goes directly to the done card.
        if (scanSize == 0) {
            showCleanDone();
            return;
        }

        // 是否是显示引导的扫描，是，则要延迟三秒显示
        if(isDoCleanGuide){
            // Keeps a guide scan on screen for at least 3 s; for example, a result after 1200 ms
            // is shown after another 1800 ms, while one after 4000 ms animates at once.
            long scanTime =  System.currentTimeMillis() - isGuideCleanTime;
            if(scanTime > 3000){
                startEndSizeAnim(scanSize);
            }else {
                handler.postDelayed(()->startEndSizeAnim(scanSize),3000 - scanTime);
            }
        }else {
            startEndSizeAnim(scanSize);
        }
    }

    private void startScanVirus() {
        boolean haveNet = NetWorkUtil.isNetworkAvailable(getContext());
        TrackEvent.sendEvent(getContext(), "security_click", "have_net", String.valueOf(haveNet));
        // Opens the security scan screen with extras that mark it as started from this screen's
        // button and as needing a scan.
        Intent intent = new Intent(context, SimpleCloudScanActivity.class);
        intent.putExtra("come_start_time", System.currentTimeMillis());
        intent.putExtra("FROM", "hiboard_click");
        intent.putExtra("needscan", true);
        intent.putExtra("come_from", "button");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        // Starts the screen in a new task, which also allows launching from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRamEvent(UpdateRamEvent event) {
        updateRamStorage();
    }

    private void updateRamStorage() {
        //内存占用
        int ramPercent = CleanToolUtils.memoryPercentNumber(context);
        ramTv.setText(ramPercent+"%");
        ramProgressBar.setProgress(ramPercent);

        //存储占用
        float percent = StorageQueryUtil.queryPercentWithStorageManager(context);
        DecimalFormat decimalFormat0 = new DecimalFormat("0");
        // For example, 0.374 gives 62.6, which the "0" pattern rounds to "63", then parses as 63
        // for both the text and the progress bar.
        int usedPercent = Integer.parseInt(decimalFormat0.format((1f - percent) * 100f));
        storageTv.setText(usedPercent+"%");
        storageProgressBar.setProgress(usedPercent);
    }

    private void updateTipInfo() {

        //CPU温度
        float temp = Preferences.getCurrentCpuTemp(context);
        // The CPU tip appears only above 40 degrees and shows the stored temperature rounded to a
        // whole number; INVISIBLE keeps its space in the layout.
        if (temp > 40) {
            cpuTipLayout.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat0 = new DecimalFormat("0");
            mCpuTipValueTv.setText(decimalFormat0.format(temp) + "℃");
        } else {
            cpuTipLayout.setVisibility(View.INVISIBLE);
        }

        //内存占用
        int ramPercent = CleanToolUtils.memoryPercentNumber(context);
        // The boost tip appears only when RAM use exceeds 70 percent, so exactly 70 stays hidden.
        if (ramPercent > 70) {
            mBoostTipLayout.setVisibility(View.VISIBLE);
            mBoostTipValueTv.setText(ramPercent + "%");
        } else {
            mBoostTipLayout.setVisibility(View.INVISIBLE);
        }


    }
}
