package com.dralerex.easypics;

import android.content.Context;

import app.image.d_2;
import d.c.a.m.b_2;
import d.c.a.m.r.k;
import d.c.a.m.t.c.l;
import d.c.a.m.t.g.i;
import d.c.a.o.a_2;
import d.c.a.q.e_2;

public final class AppGlide extends a_2 {
    @Override
    public void a(Context context, d_2 builder) {
        // Both option keys get PREFER_ARGB_8888, and e() is given k.a; the result becomes the
        // builder's default request options.
        e_2 requestOptions = ((e_2) new e_2()
                .q(l.a, b_2.PREFER_ARGB_8888)
                .q(i.a, b_2.PREFER_ARGB_8888))
                .e(k.a);
        // Assigned to the builder before it is used to build, so these defaults apply to every
        // load.
        builder.k = new d.c.a.e_2(builder, requestOptions);

    }

}
