/*
 * Runs the API key check off the main thread and picks the outcome from the cached status code and
 * the network state. A cached 200 succeeds without a request; with network, a fresh request
 * decides; without network, a cached 403 fails and any other code succeeds. Each result goes
 * through ApiKeyChecker's handler to the main thread.
 */
package apikey.verify;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;

/**
 * 对api key做校验
 */
public final class ApiKeyVerifyTask implements Runnable {
    public final ApiKeyChecker checker;

    public ApiKeyVerifyTask(ApiKeyChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        // 1. 检查sp中标志是否为200，如果是直接返回验证成功，无需发送HTTP请求
        Context context = checker.context;
        String key = ApiKeyChecker.getPrefKey();
        SharedPreferences sp = context.getSharedPreferences(ApiKeyChecker.PREF_FILE_NAME, Context.MODE_PRIVATE);
        // No cached code reads as 404, which is neither 200 nor 403, so a first run without
        // network is treated as valid.
        int statusCode = sp.getInt(key, ApiKeyChecker.HTTP_CODE_NOT_FOUND);
        if (statusCode == ApiKeyChecker.HTTP_CODE_SUCCESS) {
            Log.d(ApiKeyChecker.getTag(), "################Verify SUCCESS");
            ApiKeyChecker.notifyValid(checker, true);
            return;
        }
        if (ApiKeyChecker.isNetworkAvailable(checker.context)) {
            // 2. 发送HTTP请求
            Log.d(ApiKeyChecker.getTag(), "################ Now start to verify api key");
            try {
                // Blocks on the HTTP request; a JSON or IO exception is only printed, so no result
                // message is sent for that run.
                boolean isValid = ApiKeyChecker.verifyApiKey(checker.context);
                ApiKeyChecker.notifyValid(checker, isValid);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 3. 服务器返回forbidden
            if (statusCode == 403) {
                // This text is not SUCCESS, so the handler passes it on to onFailure.
                ApiKeyChecker.notifyResult(checker, "http forbidden");
                return;
            }
            // 4. 离线激活
            Log.d(ApiKeyChecker.getTag(), "################ No network and status code is not 403 ");
            ApiKeyChecker.notifyValid(checker, true);
        }
    }
}
