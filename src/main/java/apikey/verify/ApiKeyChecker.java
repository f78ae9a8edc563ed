/*
 * Checks the host app's API key against a license server and reports the outcome on the main
 * thread. verifyApiKey reads the key from the app's manifest meta-data, POSTs the package name as
 * JSON with the key in a header, and stores the HTTP status code in shared preferences under
 * prefKey. notifyValid and notifyResult wrap an outcome in a Message for handler, which runs on
 * the main looper, so the callback runs there too. The constructor must run before verifyApiKey or
 * getPrefKey, because it fills the static prefKey that both the write here and the read in
 * ApiKeyVerifyTask use.
 */
package apikey.verify;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import app.cleaner.core.callback.AsyncCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证api key
 */
public final class ApiKeyChecker {
    public static String tag = "ApiKeyChecker";
    // output
    static String output_success = "SUCCESS";
    // api key请求URL
    private static final String URL_VERIFY = "https://license.example/verify";
    // setting: a system property that points the check at another server (default URL_VERIFY)
    public static final String URL_PROPERTY = "apikey.verify.url";
    /**
     * Preferences file shared with ApiKeyVerifyTask, which reads the cached status code from it
     * before deciding whether a request is needed.
     */
    static final String PREF_FILE_NAME = "lorlebex_clean_cache_sdk_shared_pref";
    private static final String SERVER_HOST_PACKAGE_NAME_KEY = "host_pkg_name";
    static final int HTTP_CODE_SUCCESS = 200;
    static final int HTTP_CODE_NOT_FOUND = 404;
    static final String API_KEY_META_KEY = "com.lorlebex.cleansdk.ApiKey";
    static final String API_KEY_HEADER = "X-TL-APIKEY";
    /**
     * Static, so the most recent constructor's value applies to every instance; it stays null
     * until the first ApiKeyChecker is built.
     */
    public static String prefKey;
    public Context context;
    public AsyncCallback callback;
    /**
     * Built on the main looper, so result callbacks run on the main thread whichever thread posts
     * the message.
     */
    public Handler handler = new ApiKeyResultHandler(this, Looper.getMainLooper());

    public ApiKeyChecker(Context context) {
        this.context = context;
        prefKey = "api_key_is_valid_" + context.getPackageName();
        Log.d(tag, "################ API_KEY_VERIFY_STATUS_CODE：" + prefKey);
    }

    public static void notifyResult(ApiKeyChecker checker, Object result) {
        checker.sendMessage(result);
    }

    /**
     * Maps the boolean to text the handler compares with output_success: true gives SUCCESS, which
     * leads to onInitReady, and false gives a message that is passed to onFailure.
     */
    public static void notifyValid(ApiKeyChecker checker, boolean isValid) {
        Log.d(tag, "################ send message. isValid:" + isValid);
        checker.sendMessage(isValid ? output_success
            : "Api key is invalid");
    }

    /**
     * what is set to 0 because ApiKeyResultHandler ignores every other code.
     */
    public void sendMessage(Object o) {
        //create message
        Message message = new Message();
        message.what = 0;
        message.obj = o;
        //send message
        handler.sendMessage(message);
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info;
        if (context != null && (info = ((ConnectivityManager)context.getSystemService
            (Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null) {
            return info.isAvailable();
        }
        return false;
    }

    public static String getTag() {
        return tag;
    }

    public static String getPrefKey() {
        return prefKey;
    }

    public static boolean verifyApiKey(Context context) throws IOException, JSONException {
        URL url = new URL(System.getProperty(URL_PROPERTY, URL_VERIFY));
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        String clientKey = readApiKey(context);
        // 设置请求方法
        conn.setRequestMethod("POST");
        // the JSON body below is written to the request
        conn.setDoOutput(true);
        // 设置请求头 Content-Type application/json
        conn.setRequestProperty("Content-Type", "application/json");
        // 设置请求头 accept application/json
        conn.setRequestProperty("Accept", "application/json");
        // 设置请求头 header
        conn.setRequestProperty(API_KEY_HEADER, readApiKey(context));

        // the key itself is not logged
        Log.d(tag, "################clientKey: " + (TextUtils.isEmpty(clientKey) ? "<empty>" : "<set>"));
        JSONObject body = new JSONObject();
        body.put(SERVER_HOST_PACKAGE_NAME_KEY, context.getPackageName());
        Log.d(tag, "################body :" + body);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(),
            "UTF-8"));
        writer.write(body.toString());
        writer.close();

        // Reading the response code sends the request and waits for the reply; a network failure
        // throws IOException here, so the cached code is left unchanged.
        int code = conn.getResponseCode();
        Log.d(tag, "################response code = " + code);

        // Only exactly 200 counts as valid; any other code, including other 2xx codes, does not.
        boolean ret = code == 200;

        String key = getPrefKey();
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every code is stored, not just 200, so a later offline run can tell a cached 403 apart
        // from other results; commit writes before returning, so the value is stored before the
        // result is sent.
        editor.putInt(key, code);
        editor.commit();

        return ret;
    }

    /**
     * Returns the manifest meta-data value, or an empty string when the package cannot be found or
     * the app has no meta-data bundle; an absent entry yields null from Bundle.getString.
     */
    public static String readApiKey(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(API_KEY_META_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(tag, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return "";
    }
}
