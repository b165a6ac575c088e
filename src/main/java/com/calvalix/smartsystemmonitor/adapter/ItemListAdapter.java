/*
 * Adapts a list of Item objects to plain list rows built from item_list_row, filling each row's
 * two text views from the item at its position.
 */
package com.calvalix.smartsystemmonitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.model.Item;

import java.util.ArrayList;

/**
 * Shows each item as one row with its title above its description.
 */
public class ItemListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so edits to the caller's list change what getCount and getView see.
     */
    private final ArrayList<Item> items;

    public ItemListAdapter(Context context, ArrayList<Item> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a null one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_row, parent, false);
        }
        // Both texts are set on every call so a recycled row never keeps the previous item's title
        // or description.
        Item item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.txtDescription)).setText(item.getDescription());
        return convertView;
    }
}
