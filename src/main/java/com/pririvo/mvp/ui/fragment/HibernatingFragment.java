/*
 * Walks a given list of tasks one at a time, showing each app's icon, name and progress, and asks
 * the ActivityManager to kill that app's background processes. When the work is done, or there is
 * nothing to do, it posts a MessageEvent to close. onCreateView binds the views in initView before
 * initData starts the loop, so the text views exist when the first task shows. A
 * KillProgressHandler re-sends message 1001 to itself after itemDelayTime milliseconds for each
 * task, and mCurrent is the shared cursor that onTaskStart advances. Destroying the fragment sets
 * isDestory, which stops the chain at its next message.
 */
package com.pririvo.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.R;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.model.entity.TaskInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HibernatingFragment extends BaseFragment {
    public Context mContext;

    public ImageView mCleaningImg;
    public TextView mCleanAppTv;
    public TextView mCleanStateTv;

    public List<TaskInfo> taskInfoList;
    public int mCurrent = 0;
    public int mTotalCount = 0;
    public ActivityManager activityManager;

    public boolean isDestory = false;
    /**
     * Pause between tasks in milliseconds. It defaults to 300, and initData stretches it so the
     * whole run fills the "time" argument.
     */
    public long itemDelayTime = 300;

    public HibernatingFragment() {

    }

    /**
     * Stores the given list itself. The no-argument constructor leaves the list null, and initData
     * then posts the close event at once.
     */
    public HibernatingFragment(List<TaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.float_clean_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without arguments there is no duration to use, so the close event is posted straight
            // away.
            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
        } else {
            long itemClean = arguments.getLong("time");
            if (taskInfoList != null && taskInfoList.size() > 0) {
                // This only lengthens the delay. With 4 tasks and time 2000, 4*300=1200 is less
                // than 2000, so each task waits 500. With time 1000, the 300 default stays.
                if (taskInfoList.size() * itemDelayTime < itemClean)
                    itemDelayTime = itemClean / taskInfoList.size();
                Log.d("xzq", "HibernatingFragment itemDelayTime=: " + itemDelayTime);
                mTotalCount = taskInfoList.size();
                activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                KillProgressHandler progressHandler = new KillProgressHandler();
                // Starts the loop; the handler takes the first task immediately.
                progressHandler.sendEmptyMessage(1001);
            } else {
                EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
            }
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);

        LottieAnimationView lottieAnimationScan = (LottieAnimationView) view.findViewById(R.id.lottie_animation_scan);
        lottieAnimationScan.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationScan.setImageAssetsFolder("clean_killprogress/");
        lottieAnimationScan.setAnimation("clean_kill_app.json");
        lottieAnimationScan.playAnimation();

        mCleaningImg = view.findViewById(R.id.cleaning_img);
        mCleanAppTv = view.findViewById(R.id.scaning_app_tv);
        mCleanStateTv = view.findViewById(R.id.scanning_state_tv);

    }

    @Override
    public String getCurrentFragmentName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onTaskStart stops updating the views once the fragment is detached.
        mContext = null;
    }

    public void onTaskStart(TaskInfo taskInfo) {
        if (mContext == null) {
            return;
        }
        mCleaningImg.setImageDrawable(taskInfo.getIcon());
        String scanning_string = String.format(mContext.getString(R.string.clean_hibernating_app), taskInfo.getName());
        mCleanAppTv.setText(scanning_string);
        // Shows tasks done and tasks left before counting this one. With 3 tasks, the first call
        // shows 0 and 3.
        scanning_string = String.format(mContext.getString(R.string.clean_hibernating_state), String.valueOf(mCurrent), String.valueOf(mTotalCount - mCurrent));
        mCleanStateTv.setText(scanning_string);
        // The handler relies on this increment to move on to the next task.
        mCurrent++;
    }

    @SuppressLint("HandlerLeak")
    private class KillProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestory) return;
            if (msg.what == 1001) {
                if (mCurrent < taskInfoList.size()) {
                    TaskInfo taskInfo = taskInfoList.get(mCurrent);
                    onTaskStart(taskInfo);
                    try {
                        activityManager.killBackgroundProcesses(taskInfo.getPackname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (itemDelayTime <= 0) itemDelayTime = 300;
                    sendEmptyMessageDelayed(1001, itemDelayTime);
                } else {
                    // Every task has been shown, so the close event is posted.
                    EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
                }
            }
        }
    }
}
