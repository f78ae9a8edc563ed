package app.cleaner.core.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks shared by the junk scans.
 */
public class AdJunkUtils {

    /**
     * The scans walk external storage, which needs both storage permissions.
     */
    public static boolean hasStoragePermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
