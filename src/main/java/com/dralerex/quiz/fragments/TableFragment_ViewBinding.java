/*
 * Binds the fragment's mList to the RecyclerView with id table_list in the given view, failing if
 * that view is missing or of another type, and sets the field back to null on unbind.
 */
package com.dralerex.quiz.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class TableFragment_ViewBinding implements Unbinder
{
    public TableFragment fragment;

    public TableFragment_ViewBinding(TableFragment fragment, View source)
    {
        this.fragment = fragment;
        fragment.mList = 
            Utils.castView(
                Utils.findRequiredView(source, R.id.table_list, "field 'mList'"), 
                R.id.table_list,
                "field 'mList'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        TableFragment fragment = this.fragment;
        // A second unbind throws because the first one cleared fragment.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        fragment.mList = null;
    }
}
