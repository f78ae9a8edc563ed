package com.renrafen.lib.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order given; encode() makes them a query string.
 */
public class Params {

    public final Map<String, String> values = new LinkedHashMap<>();

    public static Params create(Map<String, String> params) {
        Params p = new Params();
        if (params != null) {
            p.values.putAll(params);
        }
        return p;
    }

    /**
     * Keys and values alternate: create("phone", "123", "cc", "US").
     */
    public static Params create(String... keysAndValues) {
        Params p = new Params();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            p.values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /**
     * URL-encoded key=value pairs joined by "&"; a null value is sent as "".
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=');
            sb.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
