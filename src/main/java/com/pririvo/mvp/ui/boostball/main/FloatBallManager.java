/*
 * Manages a draggable overlay ball added directly to the WindowManager. showBall creates the
 * window on first use, invisibleBall only hides it, and hiddenBall removes it so the next show
 * rebuilds it from the stored settings. A touch listener moves the ball with the finger. On
 * release it either reports a click to OnBallClickListener or calls moveToEdge, which starts a
 * Scroller animation that moveRunnable plays frame by frame on the main thread. Position, alpha
 * and the show switch live in the float_ball_sp preferences, and the position is saved whenever
 * moveRunnable finds the Scroller finished.
 */
package com.pririvo.mvp.ui.boostball.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pririvo.R;
import com.pririvo.mvp.ui.boostball.view.FloatBallView;

/**
 * @describe 悬浮小球管理类：包括加载小球，显示/隐藏小球，滑动，自动靠边等
 */

public class FloatBallManager {

    /**
     * Sentinel default for the stored coordinates, meaning no position has been saved yet;
     * createBallLayoutParams then falls back to a default spot.
     */
    public static final int NULL_VALUE = -999;
    public WindowManager mWindowManager;
    /**
     * Replaced by the application context when one is given, so the overlay does not hold on to
     * the creating activity; all window and preference calls go through it.
     */
    public Context mContext;
    //小球对应的布局
    public View mBallRootView;
    //实现小球跟随手指移动以及靠边动画的插值器
    public Scroller mScroller;
    //小球的位置属性
    public WindowManager.LayoutParams ballLayoutParams;
    //当手指移动的距离大于这个常量的时候，就视为拖动事件了
    public int mTouchSlop;
    public OnBallClickListener ballClickListener;
    /**
     * Bound to the main looper so animation frames run on the UI thread, where the window layout
     * is updated.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run advances one animation frame. The Scroller is always started from (0,0), so lastX
     * and lastY hold the offset already applied, and only the difference is passed to onMove. When
     * the Scroller is finished, the offsets are reset for the next animation, pending frames are
     * dropped and the position is saved. Calling run() right after abortAnimation takes this
     * finished branch, because an aborted Scroller reports no further offset.
     */
    public Runnable moveRunnable = new Runnable() {
        //lastX  lastY 记录滚动过程中，上次停留的x、y坐标
        public int lastX = 0;
        public int lastY = 0;

        @Override
        public void run() {
            //判断Scroller是否执行完毕：
            if (mScroller.computeScrollOffset()) {
                int nowX = mScroller.getCurrX();
                int nowY = mScroller.getCurrY();

                // E.g. frames reading x=120 and then x=200 apply 120 and then 80, so the ball ends
                // exactly dx from where it started.
                onMove(nowX - lastX, nowY - lastY);

                lastX = nowX;
                lastY = nowY;

                // Reposts itself until computeScrollOffset returns false.
                handler.post(this);
            } else {
                lastX = 0;
                lastY = 0;
                handler.removeCallbacks(this);

                setLocationX(mContext, ballLayoutParams.x);
                setLocationY(mContext, ballLayoutParams.y);
            }
        }
    };

    //构造函数
    public FloatBallManager(Context context) {
        mContext = context;
        if (mContext != null) {
            mContext = mContext.getApplicationContext();
        }
    }

    /*
     * 小球的位置属性
     *
     * */
    private WindowManager.LayoutParams createBallLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // TYPE_PHONE. Both require the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // TOP|START gravity makes x and y offsets from the screen's top-left corner, which the
        // drag clamping and edge snapping assume.
        params.gravity = Gravity.TOP | Gravity.START;

        //不获取焦点，窗口外的触摸事件交给下层窗口
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //从配置文件中动态获取x、y坐标
        int x = getLocationX(mContext);
        if (x == NULL_VALUE) {
            // Reads the view's current width, so mBallRootView must already be inflated before
            // this runs.
            params.x = getDisplayWidth(mContext) - mBallRootView.getWidth();
        } else {
            params.x = x;
        }

        //从配置文件中动态获取x、y坐标
        int y = getLocationY(mContext);
        if (y == NULL_VALUE) {
            int height = getDisplayHeight(mContext);
            // The default y is half the display height, e.g. 1200 on a screen 2400px tall.
            y = (int) (height * 0.5f);
            params.y = y;
        } else {
            params.y = y;
        }

        return params;
    }

    private void createBallWindowView() {
        mWindowManager = (WindowManager) (mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // Inflated with a null parent because the view becomes the root of its own window.
        mBallRootView = LayoutInflater.from(mContext).inflate(R.layout.ball_display, null);
        mBallRootView.setOnTouchListener(new FloatBallManager.FloatBallOnTouchListener());

        mScroller = new Scroller(mContext, new LinearInterpolator());
        //获得一个认为是相对滑动的枚举量，就是说如果手指滑动距离在这个值以内，都可以被认为没有发生移动
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        // Applied here, after inflation, because setAlpha does nothing while mBallRootView is
        // null.
        int ballAlpha = getBallAlpha(mContext);
        setAlpha(ballAlpha);

        //为小球配置layoutparams
        ballLayoutParams = createBallLayoutParams();
        //添加小球对应的view到窗口，因为小球是window类型的view，所以能自由在屏幕上显示拖动。
        mWindowManager.addView(mBallRootView, ballLayoutParams);

        mBallRootView.setFocusableInTouchMode(true);
    }

    /*
     * 是否开启显示小球
     * */

    public static boolean isOpenShow(Context context) {
        // Defaults to true, so the ball counts as switched on until setOpenShow(false) is stored.
        return getBallPreferences(context).getBoolean("is_open_show", true);
    }

    /*
     * 配置文件(location_x  location_y  ball_alpha  is_open_show)
     * */
    public static SharedPreferences getBallPreferences(Context context) {
        return context.getSharedPreferences("float_ball_sp", Context.MODE_PRIVATE);
    }

    /*
     * 设置开启/关闭显示小球
     * */
    public static void setOpenShow(Context context, boolean isOpen) {
        getBallPreferences(context).edit().putBoolean("is_open_show", isOpen).apply();
    }

    /*
     * 透明度
     * */
    public static int getBallAlpha(Context context) {
        // Read as a percentage by setAlpha; the default of 50 means half opacity.
        return getBallPreferences(context).getInt("ball_alpha", 50);
    }

    public static void setBallAlpha(Context context, int alpha) {
        // Only stores the value; a ball already on screen changes only when setAlpha is also
        // called.
        getBallPreferences(context).edit().putInt("ball_alpha", alpha).apply();
    }

    //获取屏幕高度
    private int getDisplayHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        // If the window service is missing, the metrics stay zeroed and 0 is returned.
        return dm.heightPixels;
    }

    //获取屏幕宽度
    private int getDisplayWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public void updateRAM() {
        // Nothing to refresh before the ball has been created or after hiddenBall.
        if (mBallRootView == null) return;
        FloatBallView floatBallView = (FloatBallView) mBallRootView.findViewById(R.id.floatBallView);
        floatBallView.updateUI();
    }

    /*
     * 显示小球
     *
     * */
    public void showBall() {
        if (mBallRootView == null) {
            // Builds and adds the window on the first call and again after each hiddenBall.
            createBallWindowView();
        }
        mBallRootView.setVisibility(View.VISIBLE);
    }

    /*
     * 隐藏,不可见
     * */
    public void invisibleBall() {
        if (mBallRootView != null) {
            // INVISIBLE keeps the window attached at its position, so showBall only has to make it
            // visible again.
            mBallRootView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 隐藏小球，从WindowManager中移除子View
     * */
    public void hiddenBall() {
        if (mBallRootView != null) {
            // Stops any edge animation and runs the runnable once, so pending frames are dropped
            // and the current position is saved before the view is removed. Setting the view to
            // null makes the next showBall rebuild it.
            mScroller.abortAnimation();
            moveRunnable.run();
            mWindowManager.removeViewImmediate(mBallRootView);
            mBallRootView = null;
        }
    }

    public interface OnBallClickListener {
        void onBallClick();
    }

    /*
     * 小球的点击，移动，位置确定等触摸事件
     *
     * */

    private class FloatBallOnTouchListener implements View.OnTouchListener {

        /**
         * downX and downY keep the ACTION_DOWN point for the click test; x and y track the last
         * seen point for incremental moves.
         */
        public int downX;
        public int downY;
        public int x;
        public int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    // Compared with the ACTION_DOWN point, not the last move. More than the touch
                    // slop on either axis counts as a drag and snaps to an edge; anything less is
                    // a click on ACTION_UP.
                    if (Math.abs(upX - downX) > mTouchSlop || Math.abs(upY - downY) > mTouchSlop) {
                        /** 执行小球靠边动画 */
                        moveToEdge();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        /** 执行小球点击事件 */
                        onClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();

                    //单点触摸，可以用到的移动距离
                    int dx = moveX - x;
                    int dy = moveY - y;

                    x = moveX;
                    y = moveY;

                    int newX = ballLayoutParams.x + dx;
                    // Clamped so the ball stays fully on screen, e.g. on a display 1080px wide
                    // with a 150px ball, x stays within 0..930.
                    if (newX <= 0) newX = 0;
                    if (newX >= getDisplayWidth(mContext) - v.getWidth()) {
                        newX = getDisplayWidth(mContext) - v.getWidth();
                    }
                    ballLayoutParams.x = newX;

                    int newY = ballLayoutParams.y + dy;
                    if (newY <= 0) newY = 0;
                    if (newY >= getDisplayHeight(mContext) - v.getHeight()) {
                        newY = getDisplayHeight(mContext) - v.getHeight();
                    }
                    ballLayoutParams.y = newY;
                    //更新小球的位置，生效
                    mWindowManager.updateViewLayout(v, ballLayoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /*
     * 手指抬起后，小球自动靠边
     *
     * */
    private void moveToEdge() {
        int displayWidth = getDisplayWidth(mContext);
        int ballWidth = mBallRootView.getWidth();
        // Comparing the ball's left edge with the screen center minus half the ball is the same as
        // comparing centers. E.g. a 1080px display and a 150px ball give 465, so x=400 snaps to 0
        // and x=500 snaps to 930.
        int boundary = displayWidth / 2 - ballWidth / 2;

        //说明在左侧
        if (ballLayoutParams.x < boundary) {
            moveToX(0);
        } else {
            moveToX(displayWidth - ballWidth);
        }
    }

    /*
     * 利用Scroller实现小球移动
     * */
    private void moveToX(int moveToPosition) {
        int moveX;

        //===调整Y轴坐标===
        int moveY = 0;

        int displayHeight = getDisplayHeight(mContext);
        int ballHeight = mBallRootView.getHeight();

        //说明当前小球位置超出了屏幕顶部，需要自动回到屏幕内
        if (ballLayoutParams.y < 0) {
            moveY = 0 - ballLayoutParams.y;
        } else {
            int bottomLimitY = displayHeight - ballHeight;
            //说明当前小球位置超出了屏幕底部，需要自动回到屏幕内
            if (ballLayoutParams.y > bottomLimitY) {
                moveY = bottomLimitY - ballLayoutParams.y;
            }
        }

        moveX = moveToPosition;

        //得到小球需要移动的横向距离  仅仅是横向
        int dx = moveX - ballLayoutParams.x;
        //计算移动过程所需要的时间
        int duration = getScrollDuration(Math.abs(dx));
        // Finishing the previous animation and running the runnable resets lastX and lastY to 0,
        // matching the new Scroller's origin, and saves the position reached so far.
        mScroller.abortAnimation();
        moveRunnable.run();
        //开始滚动动画
        mScroller.startScroll(0, 0, dx, moveY, duration);
        //渲染动画
        handler.post(moveRunnable);
    }

    /*每移动800像素耗时250ms*/
    private int getScrollDuration(int dx) {
        // The duration scales linearly at 250ms per 800px and is truncated, e.g. 800px gives
        // 250ms, 100px gives 31ms and 0px gives 0ms.
        int flardp = 800;
        float ratio = dx * 1.0f / flardp;
        return (int) (250 * ratio);
    }

    private void onClick() {
        // A click is ignored when no listener is set.
        if (ballClickListener != null) {
            ballClickListener.onBallClick();
        }
    }

    private void onMove(int x, int y) {
        ballLayoutParams.x += x;
        ballLayoutParams.y += y;

        // Skips the layout update when no window manager has been set up.
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(mBallRootView, ballLayoutParams);
        }
    }

    public static int getLocationX(Context context) {
        return getBallPreferences(context).getInt("location_x", NULL_VALUE);
    }

    public static void setLocationX(Context context, int x) {
        getBallPreferences(context).edit().putInt("location_x", x).apply();
    }

    public static int getLocationY(Context context) {
        return getBallPreferences(context).getInt("location_y", NULL_VALUE);
    }

    public static void setLocationY(Context context, int y) {
        getBallPreferences(context).edit().putInt("location_y", y).apply();
    }

    public void setAlpha(int alpha) {
        if (mBallRootView != null) {
            // Maps a 0..100 percentage to the view alpha, e.g. 50 becomes 0.5; does nothing before
            // the ball exists.
            mBallRootView.setAlpha(alpha / 100f);
        }
    }

    public void setOnBallClickListener(OnBallClickListener onBallClickListener) {
        ballClickListener = onBallClickListener;
    }
}
