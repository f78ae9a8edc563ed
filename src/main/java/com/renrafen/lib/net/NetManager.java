/*
 * Each request is handed to the shared pool. There open() maps the URL through resolve() and the
 * host table, and sets timeouts, headers and any POST body. Then read() drains the answer and the
 * connection is closed. The outcome is posted to the main looper for the callback. The host table
 * is the instance's only mutable state.
 */
package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP client over HttpURLConnection. Requests run on a background pool and the callback
 * runs on the main thread: onSuccess for a 2xx answer, onFailed otherwise (code -1 when no answer
 * came), then onComplete.
 * <p>
 * The host setting (setHostAlias) sends the requests for one host to another base URL, e.g. a
 * service's stand-in on this machine, without touching the URLs the code names.
 */
public class NetManager {

    public static final NetManager sInstance = new NetManager();
    /**
     * Applies separately to connecting and to each wait for data; going past either throws an
     * IOException, which is reported as code -1.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * A cached pool adds a thread whenever none is idle, so requests never queue behind each
     * other.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, String> hostAliases = new ConcurrentHashMap<>();

    public static NetManager getInstance() {
        return sInstance;
    }

    public interface FastCallback<T> {
        void onSuccess(@Nullable Context context, T result);

        void onFailed(@Nullable Context context, int errorCode, String message);

        void onComplete(@Nullable Context context);
    }

    /**
     * Requests to host go to baseUrl (scheme, host and port, e.g. "http://localhost:8080") with the
     * same path and query; a null baseUrl removes the setting.
     */
    public void setHostAlias(String host, @Nullable String baseUrl) {
        if (baseUrl == null) {
            hostAliases.remove(host);
        } else {
            hostAliases.put(host, baseUrl);
        }
    }

    /**
     * Returns url unchanged when it cannot be parsed or its host has no alias; a malformed url
     * then fails in open() and ends in onFailed with -1. Otherwise getFile() (path plus query)
     * follows the base, so /v1/items?id=3 stays /v1/items?id=3 and an empty path becomes "/". The
     * original port and fragment are dropped.
     */
    public String resolve(String url) {
        URL parsed;
        try {
            parsed = new URL(url);
        } catch (IOException e) {
            return url;
        }
        String base = hostAliases.get(parsed.getHost());
        if (base == null) {
            return url;
        }
        String file = parsed.getFile();
        return base + (TextUtils.isEmpty(file) ? "/" : file);
    }

    /**
     * GET sends params in the query string, POST as a form body.
     */
    public void fastRequestStringAsync(@Nullable final Context context, final String url, final Method method,
                                       @Nullable final Map<String, String> headers, @Nullable final Params params,
                                       final FastCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                HttpURLConnection connection = null;
                try {
                    connection = open(url, method, headers, params);
                    code = connection.getResponseCode();
                    // Codes of 400 and up carry their body on the error stream, where
                    // getInputStream would throw; a null error stream gives an empty body.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? "" : read(in);
                } catch (IOException e) {
                    code = -1;
                    // The exception text becomes the failure message; a null message becomes the
                    // string "null".
                    body = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int resultCode = code;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // Only 200–299 counts as success; -1 and every other code go to onFailed
                        // with the body as message.
                        if (resultCode >= 200 && resultCode < 300) {
                            callback.onSuccess(context, result);
                        } else {
                            callback.onFailed(context, resultCode, result);
                        }
                        callback.onComplete(context);
                    }
                });
            }
        });
    }

    public HttpURLConnection open(String url, Method method, Map<String, String> headers, Params params) throws IOException {
        // No params give an empty string, so GET leaves the URL alone and POST sends an empty
        // body.
        String query = params == null ? "" : params.encode();
        String target = resolve(url);
        if (method == Method.GET && !query.isEmpty()) {
            // Uses & when the resolved URL already has a query: ...?page=2 plus a=1 gives
            // ...?page=2&a=1.
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method.name());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Caller headers are set before the form Content-Type below, so on POST a caller's
                // Content-Type is overwritten.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (method == Method.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try {
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            } catch (IOException e) {
                // When open() throws, the caller never receives the connection, so this is the
                // only place it gets closed.
                connection.disconnect();
                throw e;
            }
        }
        return connection;
    }

    /**
     * Drains the stream in 4 KB chunks and closes it; the bytes are decoded as UTF-8 whatever
     * charset the answer declares.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
