/*
 * Implements a horizontal slide-to-unlock control. The constructor decodes the track and icon
 * bitmaps, onMeasure centres the track and derives the icon's travel range, onTouchEvent moves the
 * icon with the finger, and onDraw clamps the position and paints both bitmaps. Progress goes to
 * UnlockListener: onSwipeNear while the icon sits near the left end, onSwipeComplete once it is
 * dragged past the threshold, and onRelease(true) when it is let go at the right end. A release
 * short of the end posts a message to SlideResetHandler, built with this view.
 */
package com.renrafen.incalllib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pririvo.mvp.ui.locker.util.DimenUtils;

import incall.lib.core.widget.SlideResetHandler;

import com.renrafen.incalllib.R;

/**
 * view slide unlock
 */
public class SwipUnLockView extends View {

    // bitmap
    public Bitmap lockBackground;
    public Bitmap lockIcon;

    // positions
    public int minX;
    public int maxX;
    public int currentX;
    public int barY;
    public int iconY;

    public int viewHeight;
    public int viewWidth;

    // paint
    public Paint paint;

    // background width and height
    public int backgroundWidth;
    public int backgroundHeight;

    // icon padding
    public int iconInset = DimenUtils.dpToPx(getContext(), 7.4f);
    // icon width
    public int iconWidth;

    public boolean dragging;

    public int edgeSpacing = DimenUtils.dpToPx(getContext(), 6);//距离边缘的距离
    /**
     * Both onSwipeNear and onSwipeComplete compare the icon's offset from minX with this 40 dp
     * distance.
     */
    public int swipeThreshold = DimenUtils.dpToPx(getContext(), 40);

    public Handler handler = new SlideResetHandler(this);

    public UnlockListener listener;

    public Boolean canWork = true;

    public SwipUnLockView(Context context) {
        this(context, null);
    }

    public SwipUnLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipUnLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decoding here makes the bitmap sizes known before the first onMeasure uses them.
        initBitmaps();
    }

    /**
     * init bitmap
     */
    public final void initBitmaps() {

        // background
        lockBackground = BitmapFactory.decodeResource(getResources(), R.mipmap.swip_bg);
        // icon
        lockIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_icon);

        backgroundWidth = lockBackground.getWidth();
        backgroundHeight = lockBackground.getHeight();

        iconWidth = lockIcon.getWidth();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // background
        canvas.drawBitmap(lockBackground, minX, barY, paint);
        // Clamping happens at draw time because onTouchEvent stores the raw finger position.
        if (currentX < minX) {
            currentX = minX;
        } else if (currentX > maxX) {
            currentX = maxX;
        }

        // Called on every redraw while the icon is within the threshold of the left end, including
        // while it rests there.
        if (currentX <= minX + swipeThreshold) {
            if (listener != null) {
                listener.onSwipeNear();
            }
        }

        // icon
        canvas.drawBitmap(lockIcon, currentX, iconY, null);

    }

    /**
     * measure Height now
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        // get viewWidth right when draw
        viewWidth = getMeasuredWidth();
        // calculate ground's margin and icon's position
            minX = viewWidth / 2 - backgroundWidth / 2 + iconInset;
            barY = viewHeight / 2 - backgroundHeight / 2;
            // For a 400 px view, 300 px track, 60 px icon and a 10 px inset: minX = 200 - 150 + 10
            // = 60, maxX = 200 + 150 - 60 = 290, and the icon starts at currentX = 70.
            maxX = viewWidth / 2 + backgroundWidth / 2 - iconWidth;
            currentX = minX + iconInset;
            iconY = barY + iconInset;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * touched
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When canWork is false every event is consumed without moving the icon.
        if (!canWork) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // A drag starts only when the press lands inside the icon's circle, and then any
                // pending reset messages are cancelled.
                dragging = isTouchOnIcon(x, y);
                if (dragging)
                    handler.removeCallbacksAndMessages(null);
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float nowX = event.getX();
                    float nowY = event.getY();
                    // Centres the icon on the finger; the value may lie outside minX..maxX until
                    // onDraw clamps it.
                    currentX = (int) (nowX - iconWidth / 2);
                    invalidate();
                    // Fires on each move event while the offset stays at or beyond the threshold,
                    // so one drag can call it many times.
                    if (currentX - minX >= swipeThreshold) {
                        if (listener != null) {
                            listener.onSwipeComplete();
                        }
                    }
                }


                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The 3 px tolerance lets a release near the right end count as complete;
                // otherwise message 0 goes to the handler after 5 ms.
                if (currentX >= maxX - 3) {
                    if (listener != null) {
                        listener.onRelease(true);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 5);
                }
                invalidate();

                break;

        }

        return true;
    }

    /**
     * check touch
     */
    public final boolean isTouchOnIcon(float x, float y) {

        // move center
        int centerX = currentX + iconWidth / 2;
        // The icon is treated as square, using its width for both axes, so the hit area is a
        // circle of diameter iconWidth.
        int centerY = iconY + iconWidth / 2;

        // get radius
        double distance = Math.sqrt(((x - centerX) * (x - centerX))
                + ((y - centerY) * (y - centerY)));

        return distance <= iconWidth / 2;

    }

    public void setUnOnClick(UnlockListener listener) {
        this.listener = listener;
    }

    public void setCanWork(Boolean canWork) {
        this.canWork = canWork;
    }

    public interface UnlockListener {
        /**
         * slide release
         */
        void onRelease(boolean isUpdate);

        /**
         * slide event
         */
        void onSwipeNear();

        /**
         * slide complete
         */
        void onSwipeComplete();
    }

}
