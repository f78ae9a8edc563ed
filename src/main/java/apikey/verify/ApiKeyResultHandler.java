/*
 * Delivers API key results on the looper it was built with and turns them into AsyncCallback
 * calls. A message whose text matches SUCCESS leads to onInitReady; any other text is passed to
 * onFailure.
 */
package apikey.verify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 处理校验api key结果
 */
public final class ApiKeyResultHandler extends Handler {
    public final ApiKeyChecker checker;

    public ApiKeyResultHandler(ApiKeyChecker checker, Looper looper) {
        super(looper);
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String result = ((String) msg.obj);
            Log.d(ApiKeyChecker.getTag(), "################get message :" + result);
            // The comparison ignores case, so any casing of SUCCESS counts as success.
            if (result.equalsIgnoreCase(ApiKeyChecker.output_success)) {
                checker.callback.onInitReady();
            } else {
                checker.callback.onFailure(result);
            }
        }
    }
}
