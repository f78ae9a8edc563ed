/*
 * Drives FloatBallManager directly. showBall adds the ball's window and starts posting
 * UpdateRamEvents on the default EventBus, which the test counts through its own subscriber. A
 * drag that ends left of the screen's middle must leave the ball moving to the left edge, which is
 * stepped here frame by frame. hiddenBall must stop the events.
 */
package com.pririvo.mvp.ui.boostball.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pririvo.app.event.UpdateRamEvent;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {

    /**
     * Counts every UpdateRamEvent delivered while this test is registered.
     */
    public int ramEvents;

    @Subscribe
    public void onUpdateRamEvent(UpdateRamEvent event) {
        ramEvents++;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0. The event goes straight
        // to the ball view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void ballWindowIsAddedPostsRamAndSnapsToTheNearerEdgeAfterADrag() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        FloatBallManager manager = new FloatBallManager(app);
        manager.showBall();
        shadowOf(Looper.getMainLooper()).idle();

        View ball = manager.mBallRootView;
        assertTrue(ball.isAttachedToWindow());
        assertEquals(1, ramEvents);
        assertEquals(0.5f, ball.getAlpha(), 0f);

        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The drag starts 10 px from the right edge and ends at x 60, left of the middle, so the
        // left edge is the nearer one.
        touch(ball, MotionEvent.ACTION_DOWN, width - 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2 - 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 60, 200);
        touch(ball, MotionEvent.ACTION_UP, 60, 200);
        // Dragged left of the middle: once let go, the ball slides on its own to the left edge.
        assertTrue(manager.ballLayoutParams.x > 0);
        // The snap re-posts itself each frame until the Scroller ends: step the clock frame by frame.
        for (int i = 0; i < 30; i++) {
            // Under Robolectric, SystemClock.sleep advances the fake clock. Thirty frames of 16 ms
            // give the Scroller 480 ms to finish.
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(0, FloatBallManager.getLocationX(app));

        // Hidden, the ball leaves the window and its one-second RAM loop stops with it.
        manager.hiddenBall();
        int posted = ramEvents;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(posted, ramEvents);
        // The default EventBus is shared by the whole process, so unregistering keeps later posts
        // from reaching this object.
        EventBus.getDefault().unregister(this);
    }
}
