package com.dralerex.quiz.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.ui.click.c_2;

import com.dralerex.easypics.R;

public class MenuFragment_ViewBinding implements Unbinder {
  public MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    target.mItemList = c_2.b(c_2.c(source, R.id.list_modes, "field 'mItemList'"), R.id.list_modes, "field 'mItemList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field lets the fragment's RecyclerView be collected after the view is destroyed.
    target.mItemList = null;
  }
}
