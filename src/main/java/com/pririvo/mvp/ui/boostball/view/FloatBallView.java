/*
 * Shows a floating ball with a memory-usage percentage and a used/total RAM label, refreshed once
 * a second. The constructor inflates view_ball into this FrameLayout, keeps its progress and text
 * views, and posts updateTask to a main-looper handler. Each run calls updateUI, posts an
 * UpdateRamEvent on the default EventBus and schedules itself again. The loop stops when
 * onDetachedFromWindow removes the task. updateUI takes the percentage from CleanToolUtils and
 * formats byte counts through formatSize.
 */
package com.pririvo.mvp.ui.boostball.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.app.event.UpdateRamEvent;
import com.pririvo.app.utils.CleanToolUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

public class FloatBallView extends FrameLayout {

    public Context context;
    public BallProgressView ballProgressView;
    public TextView progressTv;
    public TextView ramTv;
    public ActivityManager activityManager;

    /**
     * Bound to the main looper so updateTask, which writes to views, runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable updateTask;

    public FloatBallView(@NonNull Context context) {
        this(context, null);
    }

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_ball, this);

        ballProgressView = rootView.findViewById(R.id.progress);
        progressTv = rootView.findViewById(R.id.tv_progress);
        ramTv = rootView.findViewById(R.id.ram);

        // The task re-posts itself after each run, so it repeats every second until the view
        // leaves its window and onDetachedFromWindow removes it.
        updateTask = new Runnable() {
            @Override
            public void run() {
                updateUI();
                EventBus.getDefault().post(new UpdateRamEvent());
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        };
        handler.post(updateTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends the one-second loop; otherwise the handler would keep holding
        // the task, and through it this view, and keep posting events.
        handler.removeCallbacks(updateTask);
    }

    /**
     * The number and bar come from CleanToolUtils.memoryPercentNumber, and the label comes from
     * getFakeRamString rather than the availMem-based getRamString.
     */
    public void updateUI(){
        int memory = CleanToolUtils.memoryPercentNumber(context);
        String text = getFakeRamString();
        ramTv.setText(text);
        setProgress(memory);
    }

    /**
     * Used memory is totalMem minus availMem; with 4,000,000,000 total and 1,000,000,000 available
     * on API above 24, the result is "3GB/4GB".
     */
    private String getRamString(){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long usedMem = memoryInfo.totalMem - memoryInfo.availMem;
        return formatSize(usedMem) + "/" + formatSize(memoryInfo.totalMem);
    }
    /**
     * Truncates the used share to an int percentage: 3 GB used of 4 GB gives 0.75 * 100 = 75.
     */
    private int getRamProgress(){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long usedMem = memoryInfo.totalMem - memoryInfo.availMem;

        return (int) (usedMem/(memoryInfo.totalMem*1.0f)*100);
    }

    /**
     * The used figure is totalMem scaled by CleanToolUtils.memoryPercent instead of being read
     * from availMem; a value of 0.6 on a 4,000,000,000-byte device on API above 24 gives "2GB/4GB"
     * after 2.4 is rounded.
     */
    private String getFakeRamString(){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long usedMem = (long) (memoryInfo.totalMem*CleanToolUtils.memoryPercent(context));
        return formatSize(usedMem) + "/" + formatSize(memoryInfo.totalMem);
    }

    /**
     * Formats a byte count as GB, MB, KB or B; the unit base is 1024 up to API 24, else 1000.
     */
    private String formatSize(long size) {
        int unit = 1000;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            unit = 1024;
        }
        // Starts in GB and multiplies down one unit at a time until the value is at least 1; %.0f
        // rounds, so on API above 24, 1,600,000,000 bytes prints "2GB" and 500,000,000 prints
        // "500MB".
        float result = size * 1.0f / unit / unit / unit;
        if (result < 1) {//MB
            result = result * unit;
            if (result < 1) {//KB
                result = result * unit;
                if (result < 1) {//B
                    result = result * unit;
                    return String.format("%.0f", result) + "B";
                }
                return String.format("%.0f", result) + "KB";
            }
            return String.format("%.0f", result) + "MB";
        }
        return String.format("%.0f", result) + "GB";
    }

    /**
     * Sets the progress, range [0-100].
     */
    public void setProgress(int progress){
        progressTv.setText(String.valueOf(progress));
        // The text shows the raw value while the progress view takes a fraction, so 45 displays
        // "45" and draws 0.45.
        ballProgressView.setProgress((float) progress / 100);
    }
}
