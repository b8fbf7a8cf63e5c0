/*
 * Binds a QuizActivity's toolbar, progress bar and line view from an inflated hierarchy and reads
 * the banner top margin as a pixel size; unbind drops the view references and may run only once.
 */
package com.dralerex.quiz;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class QuizActivity_ViewBinding implements Unbinder {
    public QuizActivity target;

    public QuizActivity_ViewBinding(QuizActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent and castView throws if the view has another
        // class, so a layout missing these views fails at bind time.
        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");

        target.mAdBannerTopMargin = source.getContext().getResources().getDimensionPixelSize(R.dimen.ad_banner_top_margin);
    }

    @Override
    public void unbind() {
        QuizActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the exception above; the margin is a
        // primitive and keeps its value.
        this.target = null;

        target.mToolbar = null;
        target.mProgressBar = null;
        target.mLineView = null;
    }
}
