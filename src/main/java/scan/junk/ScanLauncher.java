/*
 * Starts the API key check on a new background thread and routes the result to the caller's
 * listener. ApiKeyChecker's main-looper handler later calls ScanInitAdapter, which calls the
 * caller back on the main thread.
 */
package scan.junk;

import android.content.Context;
import apikey.verify.ApiKeyChecker;
import apikey.verify.ApiKeyVerifyTask;

public class ScanLauncher {
    public static void launch(Context context, final ScanInitListener callback) {
        // 验证api key
        ApiKeyChecker checker = new ApiKeyChecker(context);
        // 设置回调
        checker.callback = new ScanInitAdapter(context, callback);
        // 启动验证
        new Thread(new ApiKeyVerifyTask(checker)).start();
    }
}
