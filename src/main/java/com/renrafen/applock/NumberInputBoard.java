/*
 * Numeric keypad view that inflates ten digit keys and a clear key, reports each press to an
 * InputListener and counts digits in groups of four. Digit keys are recognised by their
 * "number_button" tag and mapped to values by view id. Each digit raises onDigitInput, and every
 * fourth digit resets the in-group count and raises onGroupComplete with the running group total.
 * The clear key removes one digit from the current group only, and clearInput resets both
 * counters.
 */
package com.renrafen.applock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.renrafen.applocker.R;

public class NumberInputBoard extends TableLayout implements View.OnClickListener {

    /**
     * Counts finished groups of four; only clearInput resets it, so the total keeps rising from
     * one group to the next.
     */
    public int completedGroups = 0;

    public int digitsInGroup = 0;

    public InputListener inputListener;

    public boolean hapticFeedbackEnabled;

    public NumberInputBoard(Context context) {
        this(context, null);
    }

    public NumberInputBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWeightSum(4);
        LayoutInflater.from(context).inflate(R.layout.view_number_pin_view, this, true);
        findViewById(R.id.t9_key_1).setOnClickListener(this);
        findViewById(R.id.t9_key_2).setOnClickListener(this);
        findViewById(R.id.t9_key_3).setOnClickListener(this);
        findViewById(R.id.t9_key_4).setOnClickListener(this);
        findViewById(R.id.t9_key_5).setOnClickListener(this);
        findViewById(R.id.t9_key_6).setOnClickListener(this);
        findViewById(R.id.t9_key_7).setOnClickListener(this);
        findViewById(R.id.t9_key_8).setOnClickListener(this);
        findViewById(R.id.t9_key_9).setOnClickListener(this);
        findViewById(R.id.t9_key_0).setOnClickListener(this);
        findViewById(R.id.t9_key_clear).setOnClickListener(this);
    }

    public void clearInput() {
        completedGroups = 0;
        digitsInGroup = 0;
    }

    @Override
    public void onClick(View view) {
        int number = 0;
        // Any view without the number_button tag, including the clear key, goes to the delete
        // branch.
        if ("number_button".equals((String) view.getTag())) {
            int viewId = view.getId();
            if (viewId == R.id.t9_key_0) {
                number = 0;
            } else if (viewId == R.id.t9_key_1) {
                number = 1;
            } else if (viewId == R.id.t9_key_2) {
                number = 2;
            } else if (viewId == R.id.t9_key_3) {
                number = 3;
            } else if (viewId == R.id.t9_key_4) {
                number = 4;
            } else if (viewId == R.id.t9_key_5) {
                number = 5;
            } else if (viewId == R.id.t9_key_6) {
                number = 6;
            } else if (viewId == R.id.t9_key_7) {
                number = 7;
            } else if (viewId == R.id.t9_key_8) {
                number = 8;
            } else if (viewId == R.id.t9_key_9) {
                number = 9;
            }
            // Counting happens only while a listener is attached, so presses made before
            // setInputListener do not advance the group.
            if (inputListener != null) {
                inputListener.onDigitInput(number);
                digitsInGroup++;
                // On the fourth digit the count wraps to 0 and the pre-incremented total is
                // reported; for example, eight digits give onGroupComplete(1) and then
                // onGroupComplete(2).
                if (digitsInGroup >= 4) {
                    digitsInGroup = 0;
                    inputListener.onGroupComplete(++completedGroups);
                }
            }
        } else {
            if (inputListener != null) {
                // Delete cannot reach back into a completed group: at a count of 0 it returns
                // early, which also skips the haptic feedback.
                if (digitsInGroup <= 0) {
                    return;
                }
                inputListener.onDelete();
                digitsInGroup--;
            }
        }
        if (hapticFeedbackEnabled) {
            // These flags make the feedback fire even when the view setting or the global system
            // setting turns haptics off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    public void setEnableHapticFeedback(boolean enable) {
        hapticFeedbackEnabled = enable;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {

        void onDigitInput(int digit);

        void onDelete();

        void onGroupComplete(int count);

    }
}
