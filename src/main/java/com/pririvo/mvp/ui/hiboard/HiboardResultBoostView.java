package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The boost result screen's ring. It tells the screen each phase: the boost starts, the ring
 * stops turning, and the closing pulse starts and ends; showFinalEndOk then shows the tick.
 */
public class HiboardResultBoostView extends HiboardResultRingView {

    public interface OnBoostEndStateChangeListener {
        void onBoostPrepareStart();

        void onBoostReallyStart();

        void onBoostReallyEnd();

        void onEndScaleStart();

        void onEndScaleEnd();
    }

    public OnBoostEndStateChangeListener mListener;

    public HiboardResultBoostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBoostStateChangeListener(OnBoostEndStateChangeListener listener) {
        mListener = listener;
    }

    public void endBoost() {
        end();
    }

    public void showFinalEndOk() {
        showOk();
    }

    @Override
    public void onStarted() {
        if (mListener == null) return;
        mListener.onBoostPrepareStart();
        mListener.onBoostReallyStart();
    }

    @Override
    public void onSpinEnded() {
        if (mListener != null) mListener.onBoostReallyEnd();
    }

    @Override
    public void onEndStart() {
        if (mListener != null) mListener.onEndScaleStart();
    }

    @Override
    public void onEndDone() {
        if (mListener != null) mListener.onEndScaleEnd();
        else showOk();
    }
}
