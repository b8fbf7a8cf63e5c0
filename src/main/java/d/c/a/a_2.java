package d.c.a;

import android.content.Context;

import app.image.impl.AppRequestManager;

import d.c.a.n.l;
import d.c.a.n.m;

/**
 * Factory that supplies AppRequestManager as the request manager built for each lifecycle, with
 * the given config and options.
 */
public final class a_2 implements l.b_2 {

    @Override
    public i a(c_2 lifecycle, d.c.a.n.h requestConfig, m options, Context context) {
        return new AppRequestManager(lifecycle, requestConfig, options, context);
    }
}
