package app.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.image.i;
import d.c.a.n.h;
import d.c.a.n.m;
import d.c.a.q.e_2;

/**
 * Creates AppRequestBuilder and AppRequestOptions instead of the base types.
 */
public class AppRequestManager extends i {
    public AppRequestManager(d.c.a.c_2 glide,
                             h lifecycle,
                             m treeNode,
                             Context context) {
        super(glide,
                lifecycle, treeNode, context);
    }

    @Override
    public d.c.a.h m(){
        return (AppRequestBuilder) k(Drawable.class);
    }
    @Override
    public d.c.a.h o(Integer someObject){
        return (AppRequestBuilder) m().C(someObject);
    }

    @Override
    public d.c.a.h l(){
        // Bitmap requests apply the shared options k_2 on top of a Bitmap builder.
        return (AppRequestBuilder) k(Bitmap.class).x_3(k_2);
    }

    @Override
    public d.c.a.h k(Class type){
        return new AppRequestBuilder<>(this.l, this, type, this.m);
    }

    @Override
    public void r(e_2 requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.r(requestOptions);
        } else {
            super.r(new AppRequestOptions().applyOptions(requestOptions));
        }
    }
}
