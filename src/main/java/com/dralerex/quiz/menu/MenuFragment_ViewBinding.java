/*
 * Binds the list_modes RecyclerView from the inflated view into the fragment's mItemList when it
 * is built. unbind sets the field back to null and drops the target, so calling it a second time
 * throws IllegalStateException.
 */
package com.dralerex.quiz.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class MenuFragment_ViewBinding implements Unbinder {
  public MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    target.mItemList = Utils.findRequiredViewAsType(source, R.id.list_modes, "field 'mItemList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemList = null;
  }
}
