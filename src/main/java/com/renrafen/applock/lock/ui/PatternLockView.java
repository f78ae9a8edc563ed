/*
 * Turns one touch stroke into an ordered list of grid dots and draws it. onTouchEvent feeds each
 * touch point to addDotAt, which finds the dot within reach and any dot skipped over. addDot then
 * records the dot in both selected and pattern, pulses its radius and animates the line into it.
 * Each dot's DotState holds the radius and the animated line end that onDraw reads. Listeners are
 * called over a copy of the list, so they may add or remove listeners while being called.
 */
package com.renrafen.applock.lock.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import app.lock.password.PatternListener;
import app.lock.password.view.DotAnimationEndListener;
import app.lock.password.view.DotCreator;
import app.lock.password.view.DotMoveUpdateListener;
import app.lock.password.view.DotRadiusUpdateListener;
import app.lock.password.view.RunOnAnimationEndListener;
import app.lock.password.view.SavedStateCreator;
import app.lock.password.view.StartDotAnimationRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots that the user joins with one stroke. Each dot joins the pattern once, in the
 * order touched; a dot passed over between two others joins too. The listeners hear the start, each
 * new dot, the finished pattern (on lift) and every clear. View mode 2 shows the pattern as wrong.
 */
public class PatternLockView extends View {
    public static final int DOT_COUNT = 3;
    public static final int MODE_CORRECT = 0;
    public static final int MODE_WRONG = 2;

    /**
     * Built once and shared by every view; addDot and onRestoreInstanceState take their dots from
     * here instead of creating new ones.
     */
    public static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

    static {
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                DOTS[row][column] = new Dot(row, column);
            }
        }
    }

    /**
     * pattern keeps the order and selected marks the same dots by cell, which makes the "already
     * chosen" check constant time. clearPattern, addDot and onRestoreInstanceState keep the two in
     * step.
     */
    public final List<Dot> pattern = new ArrayList<>();
    public final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    /**
     * One DotState per cell, all made in the constructor, so onDraw and onSizeChanged never meet a
     * null state.
     */
    public final DotState[][] dotStates = new DotState[DOT_COUNT][DOT_COUNT];
    public final List<PatternListener> listeners = new ArrayList<>();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int viewMode = MODE_CORRECT;
    public boolean trackVisible = true;
    public boolean hapticFeedback;
    /**
     * Set from a down until the up or cancel; while it is set, moves add dots and onDraw draws a
     * line to the finger.
     */
    public boolean drawing;
    /**
     * The latest touch point, stored before each action is handled; addDot uses it as the start of
     * the line into a new dot.
     */
    public float touchX;
    public float touchY;
    public float dotRadius;
    /**
     * Where the line into the newest dot starts (the finger) and ends (the dot's centre); read by
     * StartDotAnimationRunnable when it runs.
     */
    public float startX;
    public float endX;
    public float startY;
    public float endY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dotStates[row][column] = new DotState();
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static float getStartX(PatternLockView view) {
        return view.startX;
    }

    public static float getEndX(PatternLockView view) {
        return view.endX;
    }

    public static float getStartY(PatternLockView view) {
        return view.startY;
    }

    public static float getEndY(PatternLockView view) {
        return view.endY;
    }

    /**
     * Moves the end of the line into a dot from (startX, startY) to (endX, endY), then runs
     * endAction, if any.
     */
    public static void startDotAnimation(PatternLockView view, float startX, float endX, float startY, float endY,
                                         DotState state, Runnable endAction) {
        if (state.endAction != null) {
            state.endAction.cancel();
        }
        state.x = startX;
        state.y = startY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new DotMoveUpdateListener(view, state, startX, endX, startY, endY));
        animator.addListener(new DotAnimationEndListener(view, state));
        animator.addListener(new RunOnAnimationEndListener(view, endAction));
        animator.setDuration(100);
        // Storing the animator in state.endAction is what makes onDraw end the line at state.x and
        // state.y instead of at the dot's centre.
        state.endAction = animator;
        animator.start();
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void setEnableHapticFeedback(boolean enable) {
        hapticFeedback = enable;
    }

    /**
     * With the track hidden, neither the lines nor the chosen dots show, unless the pattern is wrong.
     */
    public void setTrackVisible(boolean visible) {
        trackVisible = visible;
        invalidate();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void setPatternListener(PatternListener listener) {
        // Replaces every listener with this one; a null listener leaves the list empty.
        listeners.clear();
        addPatternLockListener(listener);
    }

    public void addPatternLockListener(PatternListener listener) {
        // Null and already added listeners are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePatternLockListener(PatternListener listener) {
        listeners.remove(listener);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // Clearing also returns the view to correct mode, so the wrong colour goes with the
        // pattern. onReset is sent even when the pattern was already empty.
        viewMode = MODE_CORRECT;
        invalidate();
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onReset();
        }
    }

    public float getCenterX(int column) {
        // Each cell is a third of the padded width. E.g. width 300 with no padding gives cells of
        // 100, and column 1 has its centre at 150.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        return getPaddingLeft() + cell * (column + 0.5f);
    }

    public float getCenterY(int row) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
        return getPaddingTop() + cell * (row + 0.5f);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a 900 x 1200 view gives 900 / 3 * 0.1 = 30 px for the dot radius and 18 px for the
        // line width. Every dot state's radius is overwritten with this value.
        dotRadius = Math.min(w, h) / (float) DOT_COUNT * 0.1f;
        linePaint.setStrokeWidth(dotRadius * 0.6f);
        for (DotState[] row : dotStates) {
            for (DotState state : row) {
                state.radius = dotRadius;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume the touch.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke always starts from an empty pattern, so listeners hear onReset
                // before onStart.
                clearPattern();
                drawing = true;
                for (PatternListener listener : new ArrayList<>(listeners)) {
                    listener.onStart();
                }
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addDotAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // Lifting the finger without having reached any dot ends the stroke with no
                    // onComplete.
                    if (!pattern.isEmpty()) {
                        for (PatternListener listener : new ArrayList<>(listeners)) {
                            listener.onComplete(new ArrayList<>(pattern));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the stroke and sends onReset, not onComplete.
                drawing = false;
                clearPattern();
                break;
            default:
                // Other actions, such as a second finger, are not consumed and cause no redraw.
                return false;
        }
        // Every handled action redraws, so the line to the finger follows each move.
        invalidate();
        return true;
    }

    /**
     * Adds the dot under (x, y), if any and not yet chosen, after the dot it skips over from the
     * last one (the centre when going from corner to corner).
     */
    public final void addDotAt(float x, float y) {
        // A point counts as on a dot when it lies within 0.35 of a cell width of the dot's centre;
        // the check compares squared distances. With cells of 100 the reach is 35 px.
        float hitRadius = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - getCenterX(column);
                float dy = y - getCenterY(row);
                // Chosen dots are skipped, so sliding back over one adds nothing.
                if (selected[row][column] || dx * dx + dy * dy > hitRadius * hitRadius) {
                    continue;
                }
                if (!pattern.isEmpty()) {
                    Dot last = pattern.get(pattern.size() - 1);
                    int rowStep = row - last.row;
                    int columnStep = column - last.column;
                    // Only a jump where both steps are even has a dot midway. From (0,0) to (2,2)
                    // the midpoint (1,1) joins first, and from (0,0) to (0,2) it is (0,1). From
                    // (0,0) to (2,1) nothing is added in between. Java's % keeps the sign, so
                    // steps of -2 pass too.
                    if (rowStep % 2 == 0 && columnStep % 2 == 0
                            && !selected[last.row + rowStep / 2][last.column + columnStep / 2]) {
                        addDot(DOTS[last.row + rowStep / 2][last.column + columnStep / 2]);
                    }
                }
                addDot(DOTS[row][column]);
                // At most one touched dot joins per call, plus the dot skipped over, if any.
                return;
            }
        }
    }

    public final void addDot(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        final DotState state = dotStates[dot.row][dot.column];
        // The dot swells to 1.6 times its radius over 96 ms, then shrinks back over 192 ms once
        // the first animation ends.
        animateRadius(state, dotRadius, dotRadius * 1.6f, 96,
                () -> animateRadius(state, dotRadius * 1.6f, dotRadius, 192, null));
        startX = touchX;
        startY = touchY;
        endX = getCenterX(dot.column);
        endY = getCenterY(dot.row);
        // The copies are needed because a second addDot in the same event (a skipped dot, then the
        // touched one) overwrites the fields before the posted runnables run. Each runnable puts
        // its own dot's values back just before StartDotAnimationRunnable reads them.
        final float dotStartX = startX;
        final float dotStartY = startY;
        final float dotEndX = endX;
        final float dotEndY = endY;
        post(() -> {
            startX = dotStartX;
            startY = dotStartY;
            endX = dotEndX;
            endY = dotEndY;
            new StartDotAnimationRunnable(this, state).run();
        });
        if (hapticFeedback) {
            // These flags make the haptic tap play even when the view's or the system's haptic
            // setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        for (PatternListener listener : new ArrayList<>(listeners)) {
            // Each listener gets its own copy of the pattern, so changes it makes never reach the
            // view's list.
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    public final void animateRadius(DotState state, float from, float to, long duration, Runnable endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new DotRadiusUpdateListener(this, state));
        animator.addListener(new RunOnAnimationEndListener(this, endAction));
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = viewMode == MODE_WRONG;
        // Wrong mode overrides a hidden track, so a wrong pattern is always shown.
        boolean showPattern = trackVisible || wrong;
        int patternColor = wrong ? Color.parseColor("#FF919F") : Color.WHITE;
        if (showPattern && !pattern.isEmpty()) {
            linePaint.setColor(patternColor);
            // Lines run from each dot to the next, starting at index 1, so a single dot has no
            // line.
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                DotState state = dotStates[to.row][to.column];
                // While the line into a dot animates, it ends where the animation has got to
                float lineEndX = state.endAction != null ? state.x : getCenterX(to.column);
                float lineEndY = state.endAction != null ? state.y : getCenterY(to.row);
                canvas.drawLine(getCenterX(from.column), getCenterY(from.row), lineEndX, lineEndY, linePaint);
            }
            // While the stroke is going on, one more line runs from the newest dot to the finger.
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(getCenterX(last.column), getCenterY(last.row), touchX, touchY, linePaint);
            }
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                // Unchosen dots, and every dot while the pattern is hidden, use the fixed dim
                // colour.
                boolean chosen = showPattern && selected[row][column];
                dotPaint.setColor(chosen ? patternColor : Color.parseColor("#80FFFFFF"));
                canvas.drawCircle(getCenterX(column), getCenterY(row), dotStates[row][column].radius, dotPaint);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        int[] ids = new int[pattern.size()];
        for (int i = 0; i < ids.length; i++) {
            // Each dot is saved as row * 3 + column, from 0 to 8. E.g. row 2, column 1 is 7, and
            // restoring gives 7 / 3 = 2 and 7 % 3 = 1.
            ids[i] = pattern.get(i).row * DOT_COUNT + pattern.get(i).column;
        }
        return new SavedState(super.onSaveInstanceState(), ids, viewMode);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        for (int id : savedState.pattern) {
            Dot dot = DOTS[id / DOT_COUNT][id % DOT_COUNT];
            // selected is restored along with pattern so that later touches skip these dots; the
            // dots are appended to whatever pattern already holds.
            selected[dot.row][dot.column] = true;
            pattern.add(dot);
        }
        viewMode = savedState.viewMode;
    }

    /**
     * One dot of the grid: row and column from 0 at the top left.
     */
    public static class Dot implements Parcelable {
        public static final Parcelable.Creator<Dot> CREATOR = new DotCreator();

        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public Dot(Parcel in, ClassLoader loader) {
            // Reads row and then column, the order writeToParcel writes them.
            this(in.readInt(), in.readInt());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(row);
            out.writeInt(column);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            // The cell id from 0 to 8 is distinct for each cell, so equal dots always share a
            // hash.
            return row * DOT_COUNT + column;
        }
    }

    /**
     * How a dot is drawn: its radius, and the end of the line into it while endAction, the line's
     * animation, runs.
     */
    public static class DotState {
        public float x;
        public float y;
        public float radius;
        public ValueAnimator endAction;
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        public final int[] pattern;
        public final int viewMode;

        public SavedState(Parcelable superState, int[] pattern, int viewMode) {
            super(superState);
            this.pattern = pattern;
            this.viewMode = viewMode;
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Read in the same order writeToParcel writes them, after the super state.
            pattern = in.createIntArray();
            viewMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeIntArray(pattern);
            out.writeInt(viewMode);
        }
    }
}
