/*
 * Adapts a d.d.c.a.d.b_2 response to the a_2 type. The constructor copies each non-null header
 * into the inherited list as i.b_2 pairs once and stores the request parameters. The getters then
 * read the status, body stream and headers from those stored values.
 */
package com.bytedance.sdk.openadsdk.h.e;

import com.bytedance.sdk.openadsdk.h.i;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class g_2 extends a_2 {
    public d.d.c.a.d.b_2 c;

    public g_2(d.d.c.a.d.b_2 response, f_2 requestParams) {
        this.c = response;
        a = new ArrayList<>();
        for (int i = 0; i < this.c.c().size(); i++) {
            d.d.c.a.d.a_2 header = (d.d.c.a.d.a_2) this.c.c().get(i);
            if (header != null)
                a.add(new i.b_2(header.a(), header.b()));
        }
        b = requestParams;
    }

    @Override
    public int a() {
        return c.d();
    }

    @Override
    public boolean b() {
        // Success means a status in the range 200 to 299. For example, 204 gives true, while 304
        // and 199 give false.
        return c.d() >= 200 && c.d() < 300;

    }

    @Override
    public List<i.b_2> c() {
        return a;
    }

    @Override
    public InputStream d() {
        return c.a();
    }


    @Override
    public String e() {
        return "http/1.1";
    }

    @Override
    public String f() {
        return a(c.d());
    }


    @Override
    public String a(String name, String defaultValue) {
        // Looks the header up through the inherited a(name) and returns defaultValue when no match
        // is found.
        return a(name)!=null ? a(name).b : defaultValue;
    }

}
