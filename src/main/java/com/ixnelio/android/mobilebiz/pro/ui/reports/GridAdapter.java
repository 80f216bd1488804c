/*
 * Supplies a grid with one text cell per string in the given array, using each item's position as
 * its id.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

public final class GridAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    private int layoutId;
    private int textViewId;

    public GridAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        layoutId = R.layout.simple_grid_item;
        textViewId = R.id.text1;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        String text = (String) getItem(position);
        // Recycled views are reused, and only a missing one is inflated. With no parent passed,
        // the root's layout attributes from the XML are not applied.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(layoutId, null);
        }
        // Every cell, new or reused, has its text replaced, so a recycled view never keeps an old
        // string.
        Object viewHolder = view.findViewById(textViewId);
        ((TextView) viewHolder).setText(text);
        return view;
    }
}
