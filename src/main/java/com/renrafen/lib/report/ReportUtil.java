package com.renrafen.lib.report;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Calendar;

public class ReportUtil {
    /**
     * Any exception while loading the asset falls back to Typeface.DEFAULT.
     */
    public static Typeface loadTypeface(Context context, String assetsPath){
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetsPath);
        }catch (Exception e){
            typeface = Typeface.DEFAULT;
            e.printStackTrace();
            Log.d("TYPE FACE" , assetsPath + "====" + typeface.toString());
        }
        return typeface;
    }
    /**
     * Uses the current day from the device's default calendar and time zone. reportType 0 is
     * morning and 1 is night. The result is 2, 7 or 1.
     */
    public static int getReportDayType(int reportType){
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // today is Friday and report type is night report, or today is Saturday and report type is morning report
        if((dayOfWeek == Calendar.FRIDAY && reportType == 1)
                || (dayOfWeek == Calendar.SATURDAY && reportType == 0)) {
            return 2;
        }
        // today is Sunday and report type is night report
        if(dayOfWeek == Calendar.SUNDAY && reportType == 1){
            return 7;
        }
        return 1;
    }
}
