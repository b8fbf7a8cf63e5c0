package com.dralerex.quiz.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.ui.click.c_2;

import com.dralerex.easypics.R;

public class TableFragment_ViewBinding implements Unbinder
{
    public TableFragment fragment;

    /**
     * Binds mList to R.id.table_list, checked to be a RecyclerView. The message strings name the
     * field in binding errors.
     */
    public TableFragment_ViewBinding(TableFragment fragment, View source)
    {
        this.fragment = fragment;
        fragment.mList = 
            c_2.b(
                c_2.c(source, R.id.table_list, "field 'mList'"), 
                R.id.table_list,
                "field 'mList'", RecyclerView.class);
    }

    @Override
    public void a()
    {
        TableFragment fragment = this.fragment;
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        fragment.mList = null;
    }
}
