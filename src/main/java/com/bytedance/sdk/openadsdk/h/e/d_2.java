/*
 * Runs one HTTP call described by an f_2: it builds an e_2 request from the method and URL fields,
 * sets a retry policy when asked, runs it on the stack held in a, and wraps the answer in g_2.
 */
package com.bytedance.sdk.openadsdk.h.e;

import d.d.c.a.d.k;
import d.d.c.a.d.o;

import java.io.IOException;

public class d_2 implements b_2 {
    public d.d.c.a.g.a_2 a = com.bytedance.sdk.openadsdk.g.e_2.a();

    public d_2() {
        // If com.bytedance.sdk.openadsdk.g.e_2.a() gave no stack, a new o is used instead, so a is
        // non-null before any call to a(f_2).
        if (a == null) {
            a = new o();
        }
    }

    @Override
    public a_2 a(f_2 r) throws IOException, d.d.c.a.f.a_2 {
        d.d.c.a.d.d_2 request = new e_2(r.a, r.b);
        // -1 keeps the default retry policy
        if (r.c != -1) {
            k retryPolicy = new k();
            retryPolicy.a((int) r.c);
            request.setRetryPolicy(retryPolicy);
        }

        d.d.c.a.d.b_2 resp = a.performRequest(request, r.e);
        g_2 response = new g_2(resp, r);
        return response;
    }
}
