/*
 * Builds a vertical pad: a line of digits, then four rows of three keys in the order of KEYS. A
 * touch on a key starts a DTMF tone on down and stops it on up or cancel; onClick sends start and
 * stop back to back. Each start appends its digit to the digits line even with no call set;
 * setCuurentCall only decides whether a tone plays.
 */
package com.renrafen.incalllib.dialpad;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.ui.dialpad.TextSizeUtil;

/**
 * The in-call keypad: the keys send DTMF tones on the current call (a tone lasts while the key is
 * held) and the digits sent show above them.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class IncallDialpadView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Twelve keys are read three at a time, row by row, so the last row gets '*', '0' and '#'.
     */
    private static final String KEYS = "123456789*0#";

    public Call call;
    public final TextView digitsView;

    public IncallDialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        digitsView = new TextView(context);
        digitsView.setGravity(Gravity.CENTER);
        digitsView.setTextColor(Color.WHITE);
        digitsView.setSingleLine();
        // Truncating at the start keeps the newest digits in view when the line overflows.
        digitsView.setEllipsize(TextUtils.TruncateAt.START);
        // A weight of 1 for the digits line and for each of the four rows gives each one a fifth
        // of the height.
        addView(digitsView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (int row = 0; row < 4; row++) {
            LinearLayout keys = new LinearLayout(context);
            // Row r takes KEYS indices 3r to 3r + 2; e.g. row 3 takes 9, 10 and 11.
            for (int i = row * 3; i < row * 3 + 3; i++) {
                IncallDialpadKeyButton key = new IncallDialpadKeyButton(context, KEYS.charAt(i));
                key.setOnTouchListener(this);
                key.setOnClickListener(this);
                keys.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setCuurentCall(Call call) {
        this.call = call;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            // The cast relies on this listener being set only on the keys made in the constructor.
            startTone(((IncallDialpadKeyButton) v).digit);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            stopTone();
        }
        // Consuming every touch keeps the key's own touch handling from firing a click, so a touch
        // sends one tone and not a second one through onClick.
        return true;
    }

    /**
     * A click that comes without a touch (accessibility) sends a short tone.
     */
    @Override
    public void onClick(View v) {
        startTone(((IncallDialpadKeyButton) v).digit);
        stopTone();
    }

    public final void startTone(char digit) {
        digitsView.append(String.valueOf(digit));
        int max = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
        // After each digit, 32 sp converted to pixels and half of that are passed to
        // TextSizeUtil.fitTextSize.
        TextSizeUtil.fitTextSize(digitsView, max, max / 2);
        if (call != null) {
            call.playDtmfTone(digit);
        }
    }

    public final void stopTone() {
        if (call != null) {
            call.stopDtmfTone();
        }
    }
}
