package com.bytedance.sdk.openadsdk.h.e;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.c.a.d.q;
import d.d.c.a.d.t;

/**
 * Request that only carries the method and URL to the HTTP stack;
 * parsing and delivering responses are no-ops.
 */
public class e_2 extends d.d.c.a.d.d_2 {

    /**
     * @param method the HTTP method to use
     * @param url    URL to fetch the response at
     */
    public e_2(int method, String url) {
        // Passes a null error listener.
        this(method, url, null);
    }

    /**
     * @param method        the HTTP method to use
     * @param url           URL to fetch the response at
     * @param listener      error listener, may be null
     */
    public e_2(int method, String url, @Nullable t.a_2 listener) {
        super(method, url, listener);
    }

    /**
     * Yields no parsed result; callers read the raw response that performRequest returns.
     */
    @Override
    public t a(q response) {
        return null;
    }

    @Override
    public void a(t response) {
    }

    /**
     * Every instance compares equal, so any ordering by compareTo gives these requests the same
     * rank.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return 0;
    }
}
