package com.renrafen.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dimension, status bar and date-format helpers shared by the libraries.
 */
public class ToolUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp2px(context, dp));
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lays the content out under a transparent status bar; getStatusBarHeight gives the room to
     * leave at the top.
     */
    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Month and day in the order of the user's locale, e.g. "MM/dd" or "dd/MM".
     */
    public static String getDateFormatPattern(Context context) {
        char[] order = DateFormat.getDateFormatOrder(context);
        for (char c : order) {
            if (c == 'd') {
                return "dd/MM";
            }
            if (c == 'M') {
                return "MM/dd";
            }
        }
        return "MM/dd";
    }
}
