/*
 * Calls only fill public static fields for tests to read, unlike Umeng's agent, which reports
 * them; onEvent stores a copy of params, and null becomes an empty map.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (no registry serves it): it keeps in memory what it is
 * sent, so that a test can see it. Nothing leaves the device.
 */
public class MobclickAgent {

    public static final List<Logged> events = Collections.synchronizedList(new ArrayList<Logged>());
    public static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
    public static String appKey;
    public static String channel;
    public static boolean debugMode;

    public static class Logged {
        public final String name;
        public final Map<String, String> params;

        public Logged(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static void init(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new Logged(eventId, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
    }

    public static void onPageStart(String page) {
        pages.add("start:" + page);
    }

    public static void onPageEnd(String page) {
        pages.add("end:" + page);
    }
}
