package com.pririvo.mvp.ui.hiboard.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pririvo.app.utils.Utilities;

/**
 * A single falling snow flake
 */
public class SnowFlake {
    /**
     * Half of Math.PI
     */
    public static final float HALF_PI = (float) (Math.PI / 2);
    /**
     * The angle range in radians
     */
    public static final float ANGE_RANGE = 0.1f;
    /**
     * The random seed range for modifying the angle
     */
    public static final float ANGLE_SEED = 25;
    /**
     * The divisor for the random angle seed
     */
    public static final float ANGLE_DIVISOR = 10000f;
    /**
     * Half of the angle range in radians
     */
    public static final float HALF_ANGLE_RANGE = ANGE_RANGE / 2;
    /**
     * The current position based on the last iteration
     */

    public final PointF mPosition;
    public final RandomGenerator mRandom;
    /**
     * The angle at which the velocity is moving the snow flake
     */
    public float mAngle;
    /**
     * The alpha of the snow flake
     */
    public float mAlpha;
    /**
     * The increment per iteration
     */
    public float mIncrement;
    /**
     * The size of the flake
     */
    public float mFlakeSize;
    public Context context;

    /**
     * Creates a default snow flake
     */
    public SnowFlake(Context context) {
        // Each flake owns its own generator, and context must be non-null because reset reads
        // display metrics from it.
        mRandom = new RandomGenerator();
        mPosition = new PointF();
        this.context = context;
    }

    /**
     * Creates a snow flake
     *
     * @param width  The width of the area
     * @param height The height of the area
     */
    public static SnowFlake create(Context context, int width, int height) {
        final SnowFlake flake = new SnowFlake(context);
        flake.reset(width, height, true);
        return flake;
    }

    /**
     * @return True if the snow flake is inside
     */
    private boolean isInside(int width, int height) {
        final float x = mPosition.x;
        final float y = mPosition.y;
        final float size = mFlakeSize;

        // A flake counts as inside while it is within its own size plus one pixel of an edge, so
        // it is fully out of view before being reset. The bottom check is strict while the others
        // are not.
        return (x >= -size - 1) && (x <= (width + size + 1)) && (y >= -size - 1) && (y < (height + size + 1));
    }

    /**
     * Moves the snow flake
     *
     * @param width  The width of the area
     * @param height The height of the area
     */
    private void move(int width, int height) {
        // Step along the current angle
        final double dx = mPosition.x + (mIncrement * Math.cos(mAngle));
        final double dy = mPosition.y + (mIncrement * Math.sin(mAngle));

        // Change the angle by a small random offset
        mAngle += (mRandom.getRandom(-ANGLE_SEED, ANGLE_SEED) / ANGLE_DIVISOR);

        mPosition.set((float) dx, (float) dy);

        // If no longer inside, reset
        if (!isInside(width, height)) {
            // Resetting after the move means a recycled flake is drawn at its new start in the
            // same frame.
            reset(width, height, false);
        }
    }

    /**
     * Resets the snow flake
     *
     * @param width  The width of the area
     * @param height The height of the area
     */
    private void reset(int width, int height, boolean anywhere) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Set x first
        mPosition.x = mRandom.getRandom(width);

        //Select the initial height position
        if (anywhere) {
            mPosition.y = mRandom.getRandom(height);
        } else {
            // This uses the previous flake size, because the new size is picked further down. y =
            // -size - 1 lies exactly on the isInside bound, so it still counts as inside.
            mPosition.y = (int) (-mFlakeSize - 1);
        }
        //dp to px
        float dpk = Utilities.pxFromDp(1, dm);
        float dpe = Utilities.pxFromDp(3, dm);
        // Speed is 1–3 dp per frame. Size is a half-extent of 3–15 dp, because draw uses ±size, so
        // a flake is 6–30 dp across.
        mIncrement = mRandom.getRandom(dpk, dpe);

        float dpk2 = Utilities.pxFromDp(3, dm);
        float dpe2 = Utilities.pxFromDp(15, dm);

        mFlakeSize = mRandom.getRandom(dpk2, dpe2);

        // The angle moves down, based on a random offset
        final float angleMod = (mRandom.getRandom(ANGLE_SEED) / ANGLE_SEED)
                * ANGE_RANGE;
        mAngle = angleMod + HALF_PI - HALF_ANGLE_RANGE;
        float from = 0.2f;
        float to = 0.6f;
        mAlpha = mRandom.getRandom(from, to);
    }

    /**
     * Draws a snow flake and then moves it
     *
     * @param c        The canvas to draw on
     * @param icon     The icon to use
     * @param snowMode alpha放大缩小
     */
    public void draw(Canvas c, Drawable icon, float snowMode) {
        // Move first
        move(c.getWidth(), c.getHeight());


        if (icon != null) {
            final float offset = mFlakeSize;
            final float x = mPosition.x;
            final float y = mPosition.y;
            icon.setBounds((int) (x - offset),
                    (int) (y - offset),
                    (int) (x + offset),
                    (int) (y + offset)
            );
            // snowMode scales the alpha: mAlpha 0.4 with snowMode 1 gives 102.
            icon.setAlpha((int) (mAlpha * 255f * snowMode));
            icon.draw(c);
        }

    }
}
