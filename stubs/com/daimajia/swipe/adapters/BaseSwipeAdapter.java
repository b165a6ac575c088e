/*
 * Stand-in for AndroidSwipeLayout's list adapter (com.daimajia.swipe), which no registry here
 * serves. Only what this app needs, written from its callers: each row is a SwipeLayout, and the
 * mode says whether more than one row may be open.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final SwipeItemMangerImpl manager = new SwipeItemMangerImpl();

    /** A new row, whose root is a SwipeLayout. */
    public abstract SwipeLayout newRow(ViewGroup parent);

    /** Shows the item at this position in the row. */
    public abstract void bindRow(int position, View row);

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        manager.setMode(mode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeLayout row = convertView != null ? (SwipeLayout) convertView : newRow(parent);
        manager.bind(row);
        bindRow(position, row);
        return row;
    }
}
