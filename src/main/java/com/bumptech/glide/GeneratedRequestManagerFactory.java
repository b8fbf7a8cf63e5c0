package com.bumptech.glide;

import android.content.Context;

import app.image.impl.AppRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Factory that supplies AppRequestManager as the request manager built for each lifecycle, with
 * its tree node and context.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        // Called for each lifecycle Glide tracks, so every request manager it creates is an
        // AppRequestManager.
        return new AppRequestManager(glide, lifecycle, treeNode, context);
    }
}
