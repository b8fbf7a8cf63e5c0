/*
 * The adapter Glide instantiates to reach the app's module. applyOptions, registerComponents and
 * the manifest-parsing switch all forward to one AppGlide. No module classes are excluded, and
 * request managers come from a new GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralerex.easypics.AppGlide;

import java.util.Collections;
import java.util.Set;

/**
 * Glide loads the app's module under this name: it runs AppGlide's options and hands out the
 * app's request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlide appGlideModule;

    /**
     * The single AppGlide made here serves every forwarded call.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new AppGlide();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The empty set excludes none of the manifest-declared modules.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
