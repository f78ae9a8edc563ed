/*
 * Collapses the notification shade by calling a hidden method on the "statusbar" system service
 * through reflection. Any failure, including a missing service or method, is printed and ignored.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarUtils {
    public static void collapseStatusBar(Context context) {
        Object statusBarService;
        try {
            statusBarService = context.getSystemService("statusbar");
            Method method;
            // API 16 and below expose "collapse", while later levels expose "collapsePanels".
            if (Build.VERSION.SDK_INT <= 16) {
                method = statusBarService.getClass().getMethod("collapse");
            } else {
                method = statusBarService.getClass().getMethod("collapsePanels");
            }
            // A null service surfaces as a NullPointerException, which is caught below.
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
