/*
 * Keeps a row of app icons taken from task items and fades them left to right over one 2.5 s run.
 * setBallIconRes fills the list, start drives progress from 0 to 1, and each onDraw turns progress
 * into an alpha for each icon. Once the run ends, progress stays at 1, so every icon stays hidden.
 */
package com.pririvo.mvp.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pririvo.mvp.model.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver's icons: up to MAX_ICONS app icons in a row that fade out one after another
 * while the view runs.
 */
public class CleanAlphaIconView extends View {

    public static final int MAX_ICONS = 6;
    public static final long DURATION_MS = 2500;
    public final List<Drawable> icons = new ArrayList<>();
    public ValueAnimator animator;
    public float progress;

    public CleanAlphaIconView(Context context) {
        super(context);
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the icons of the first MAX_ICONS items that have one.
     */
    public void setBallIconRes(List<TaskInfo> items) {
        icons.clear();
        if (items != null) {
            for (TaskInfo item : items) {
                if (icons.size() < MAX_ICONS && item.getIcon() != null) {
                    // mutate gives the icon its own state, so the alpha set in onDraw doesn't
                    // carry over to other drawables sharing that icon's state.
                    icons.add(item.getIcon().mutate());
                }
            }
        }
        invalidate();
    }

    public int getItemsCount() {
        return icons.size();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void start() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = icons.size();
        if (count == 0) {
            return;
        }
        // Icons are square, as large as both the height and width / count allow. E.g. width 600,
        // height 80 and 6 icons give size 80 and left (600 - 480) / 2 = 60, which centres the row.
        int size = Math.min(getHeight(), getWidth() / count);
        int left = (getWidth() - size * count) / 2;
        for (int i = 0; i < count; i++) {
            // Icon i fades during its own share of the run.
            float local = Math.max(0f, Math.min(1f, progress * count - i));
            Drawable icon = icons.get(i);
            // E.g. with 4 icons at progress 0.6, progress * count is 2.4. Icons 0 and 1 are at
            // alpha 0, icon 2 is at 255 * 0.6 = 153, and icon 3 is still at 255.
            icon.setAlpha((int) (255 * (1 - local)));
            icon.setBounds(left + i * size, (getHeight() - size) / 2, left + (i + 1) * size, (getHeight() + size) / 2);
            icon.draw(canvas);
        }
    }
}
