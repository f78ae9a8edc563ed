/*
 * Builds and drives a full-height overlay window that shows cleaning progress while the
 * accessibility service works through a list of apps. The constructor inflates the view once and
 * starts a looping Lottie animation. show(true) attaches the view through the WindowManager, sets
 * the title from CleanerManager and logs a page-view event; show(false) detaches it. As the
 * Progress callback, onStart resets the counters, onTaskStart shows each app's icon and name and
 * advances mCurrent, and onStop writes the final count. Text updates are posted to the views, so
 * callers on other threads can report progress.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.TaskInfo;

public class CleanUI implements CleanMasterAccessbilityService.Progress {

    public static final String TAG = CleanUI.class.getSimpleName();

    public Context mAppContext;
    public View mCleanView;
    public WindowManager.LayoutParams mWLParams;
    /**
     * Tracks whether mCleanView is attached, so show() never adds it twice or removes it when
     * absent; WindowManager rejects either with an exception.
     */
    public boolean mShowing = false;
    public LottieAnimationView mCleaningLottie;
    public ImageView mCleaningImg;
    public ImageView mBackImg;
    public TextView mCleanAppTv,mTitleTv;
    public TextView mCleanStateTv;
    /**
     * mTotal is the app count passed to onStart. mCurrent counts tasks started, so the state line
     * shows mCurrent done and mTotal - mCurrent left: with a total of 5, the third task shows 2
     * and 3.
     */
    public int mTotal = 0;
    public int mCurrent = 0;

    public CleanUI(Context context) {
        mAppContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        mWLParams = new WindowManager.LayoutParams();
        // From O on, apps may add overlays only as TYPE_APPLICATION_OVERLAY, and the older system
        // types are refused there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            mWLParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }else { // android O google change the float window type
            mWLParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mWLParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath. The layout flags let
        // the view cover the whole screen, including the status bar area.
        mWLParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mWLParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Height is taken from index 1 of the SystemUtils screen size. Width stays MATCH_PARENT
        // from the default LayoutParams constructor.
        mWLParams.height = SystemUtils.getScreenSize(mAppContext)[1];
        mWLParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Inflated with no parent because the window manager becomes its parent on addView.
        mCleanView = LayoutInflater.from(mAppContext).inflate(R.layout.float_clean_layout, null, false);

        mCleaningLottie = mCleanView.findViewById(R.id.lottie_animation_scan);
        // A count of -1 repeats without end, so the animation runs for the whole life of the view.
        // Its images load from the named assets folder.
        mCleaningLottie.setRepeatCount(-1);
        mCleaningLottie.setImageAssetsFolder("clean_killprogress/");
        mCleaningLottie.setAnimation("clean_kill_app.json");
        mCleaningLottie.playAnimation();

        mCleaningImg = mCleanView.findViewById(R.id.cleaning_img);
        mBackImg = mCleanView.findViewById(R.id.iv_back);
        mCleanAppTv = mCleanView.findViewById(R.id.scaning_app_tv);
        mCleanStateTv = mCleanView.findViewById(R.id.scanning_state_tv);
        mTitleTv = mCleanView.findViewById(R.id.tv_title);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow asks the service to leave the task through CleanerManager.exit
                // instead of hiding the overlay here.
                CleanerManager.exit(mAppContext);
            }
        });
    }

    /**
     * Task types 2, 3 and 4 each pick an event name. Any other type leaves event null, and an
     * empty source also suppresses the event.
     */
    private void sendPvEvent(){
        String from = CleanerManager.getInstance().getComeFrom();
        int type = CleanerManager.getInstance().getTaskType();
        String event = null;
        if(type == 3){
            event = "boost_boosting_pv2";
        }else if(type == 2){
            event = "saver_saving_pv2";
        }else if(type == 4){
            event = "cooler_cooling_pv2";
        }
        if(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(event)){
            TrackEvent.sendEvent(mAppContext,event,"from",from);
        }
    }

    /**
     * Only a non-empty name replaces the title, so a null name leaves the layout's own text.
     */
    private void updateTitle(){
        final String name = CleanerManager.getInstance().getTaskName();

        if(!TextUtils.isEmpty(name)){
            mTitleTv.post(new Runnable() {
                @Override
                public void run() {
                    mTitleTv.setText(name);
                }
            });
        }
    }

    public void onStart(int total) {
        mTotal = total;
        mCurrent = 0;
    }

    /**
     * Uses the same format as onTaskStart but reads the counters on the caller's thread. After all
     * tasks, for example 5 of 5, it shows 5 and 0.
     */
    public void onStop() {
        final String stateInfo = String.format(mAppContext.getString(R.string.clean_hibernating_state),
                String.valueOf(mCurrent), String.valueOf(mTotal - mCurrent));
        mCleanStateTv.post(new Runnable() {
            @Override
            public void run() {
                mCleanStateTv.setText(stateInfo);
            }
        });
    }

    /**
     * Every step runs inside the posted Runnable, including mCurrent++, so counting follows
     * posting order on the UI thread. The count shown is read before the increment, so the first
     * task shows 0 done.
     */
    public void onTaskStart(final TaskInfo taskInfo) {
        mCleaningImg.post(new Runnable() {
            @Override
            public void run() {
                mCleaningImg.setImageDrawable(taskInfo.getIcon());
                String info = String.format(mAppContext.getString(R.string.clean_hibernating_app),
                        taskInfo.getName());
                mCleanAppTv.setText(info);
                String stateInfo = String.format(mAppContext.getString(R.string.clean_hibernating_state),
                        String.valueOf(mCurrent), String.valueOf(mTotal - mCurrent));
                mCleanStateTv.setText(stateInfo);
                mCurrent++;

            }
        });
    }

    /**
     * Returns early when already in the requested state. The title is set before addView and the
     * page view is logged after it. The flag changes only after the window call returns, so a
     * throw leaves mShowing as it was.
     */
    public void show(boolean show) {
        if (mShowing == show)
            return;
        WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
        if (show) {
            updateTitle();
            wm.addView(mCleanView, mWLParams);//这里使用applicationContext addview
            sendPvEvent();

        } else {
            wm.removeView(mCleanView);
        }
        mShowing = show;
    }

}
