/*
 * Fills a QuizFragment's fields from its inflated view: the required root container, plus five
 * dimensions read as pixel sizes. unbind clears the view reference so the fragment no longer holds
 * the old view, and it may run only once per binding.
 */
package com.dralerex.quiz.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

/**
 * Binds the quiz layout: the root container that holds the floating feedback labels, and the five
 * toolbar dimension values.
 */
public class QuizFragment_ViewBinding implements Unbinder {
  private QuizFragment target;

  public QuizFragment_ViewBinding(QuizFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a FrameLayout.
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootContainer'", FrameLayout.class);
    Resources res = source.getContext().getResources();
    target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
    target.mMediumFontSize = res.getDimensionPixelSize(R.dimen.medium_font_size);
    target.mLargeFontSize = res.getDimensionPixelSize(R.dimen.large_font_size);
    target.mToolbarHintsPadding = res.getDimensionPixelSize(R.dimen.toolbar_hints_padding);
    target.mToolbarContentPadding = res.getDimensionPixelSize(R.dimen.toolbar_content_padding);
  }

  @Override
  public void unbind() {
    QuizFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dimension fields are plain ints and are left as they are.
    target.mRootContainer = null;
  }
}
