package com.dralerex.easypics;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public final class AppGlide extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Bitmaps and GIFs decode as PREFER_ARGB_8888, and all results are cached on disk; the
        // result becomes the builder's default request options.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Assigned to the builder before it is used to build, so these defaults apply to every
        // load.
        builder.setDefaultRequestOptions(requestOptions);

    }

}
