/*
 * Narrows Glide's RequestBuilder so that every option or load call overridden here returns
 * AppRequestBuilder instead of the base type, letting callers chain calls without casting. Each
 * override forwards to the superclass and casts the result back; override(int) instead reuses the
 * two-argument override in this class. Builders are created by AppRequestManager.as, which hands
 * over its Glide instance, itself and its context. An option chain therefore starts from a manager
 * and ends in a load call.
 */
package app.image.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The casts throughout hold only while the superclass returns this builder or a copy made by
 * clone, because Object.clone keeps the runtime class as AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * AppRequestManager.as calls this with the requested resource class, such as Drawable.class or
     * Bitmap.class, and that class fixes TranscodeType.
     */
    public AppRequestBuilder(
            Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
        return (AppRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Returns a copy whose runtime class is still AppRequestBuilder, which is what lets this
        // cast succeed.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y item) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, item);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> typeClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(typeClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener){
        return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions){
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }
    /**
     * Java picks this overload over load(Object) when the argument is an int or Integer resource
     * id, because after boxing Integer is the more specific match; AppRequestManager.load(Integer)
     * lands here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Integer resourceId){
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }
    /**
     * Requests a square target: override(200) becomes override(200, 200) and goes through the
     * two-argument override above, so no cast is needed here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> override(int size){
        return override(size, size);
    }
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy){
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }
    /**
     * Takes any model object not matched by load(Integer); a null model is passed straight on to
     * the superclass.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model){
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority value){
        return (AppRequestBuilder<TranscodeType>) super.priority(value);
    }
}
