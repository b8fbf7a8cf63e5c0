/*
 * Fills FlashcardsFragment.mList from the inflated view when ButterKnife.bind creates this object,
 * and clears it in unbind. findRequiredView fails if id list_flashcards is missing, and castView
 * fails if that view is not a RecyclerView. Nulling target makes a second unbind throw
 * IllegalStateException.
 */
package com.dralerex.quiz.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class FlashcardsFragment_ViewBinding implements Unbinder {
  public FlashcardsFragment target;

  public FlashcardsFragment_ViewBinding(FlashcardsFragment target, View source) {
    this.target = target;

    target.mList = Utils.castView(Utils.findRequiredView(source, R.id.list_flashcards, "field 'mList'"), R.id.list_flashcards, "field 'mList'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    FlashcardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
