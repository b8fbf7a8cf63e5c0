/*
 * Gives Glide's RequestOptions covariant return types, so option chains built on AppRequestOptions
 * keep that type for AppRequestManager and other callers. Every override forwards to the
 * superclass and casts its result back.
 */
package app.image.impl;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The class is final, so no instance belongs to a subclass; whenever the superclass returns this
 * object or a clone of it, the cast to AppRequestOptions matches.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * AppRequestManager.setRequestOptions relies on this to copy options of any other type into a
     * new AppRequestOptions.
     */
    @Override
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions clone() {
        // Object.clone underneath keeps the runtime class, which is why this cast succeeds.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y item) {
        return (AppRequestOptions) super.set(option, item);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean value) {
        return (AppRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean value) {
        return (AppRequestOptions) super.useAnimationPool(value);
    }

    @Override
    public AppRequestOptions signature(@NonNull Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions decode(@NonNull Class<?> typeClass) {
        return (AppRequestOptions) super.decode(typeClass);
    }

    /**
     * Narrows only the return type; what locking forbids afterwards is decided by the superclass.
     */
    @Override
    public AppRequestOptions lock(){
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    /**
     * Like lock, this forwards unchanged and only keeps the app type for the caller's chain.
     */
    @Override
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }
}
