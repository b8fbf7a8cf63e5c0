/*
 * Plugs AppRequestBuilder and AppRequestOptions into Glide's RequestManager: every builder it
 * makes comes from as, and any default options it stores are first turned into AppRequestOptions.
 */
package app.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide,
                             Lifecycle lifecycle,
                             RequestManagerTreeNode treeNode,
                             Context context) {
        super(glide,
                lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable(){
        return as(Drawable.class);
    }
    /**
     * Boxed resource ids take the Drawable path: a drawable id builds a Drawable builder first and
     * then becomes its model.
     */
    @Override
    public AppRequestBuilder<Drawable> load(Integer resourceId){
        return asDrawable().load(resourceId);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap(){
        // Bitmap requests apply the shared bitmap decode options on top of a Bitmap builder.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * Returns a new builder on each call; the cast in asBitmap holds only if the superclass builds
     * its Bitmap request through this method.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> type){
        return new AppRequestBuilder<>(this.glide, this, type, this.context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Options of any other type are copied into a fresh AppRequestOptions via apply, so
            // the stored options always have the app type; AppRequestOptions instances are passed
            // through unchanged.
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }
}
