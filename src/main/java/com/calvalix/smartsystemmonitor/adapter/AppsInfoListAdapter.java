/*
 * Adapts a list of installed-app records to swipeable rows: newRow inflates a SwipeLayout from
 * apps_list_row, and bindRow fills its icon, name, package name and version from the record at the
 * same position.
 */
package com.calvalix.smartsystemmonitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.apps.PInfo;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

/**
 * A row's top shows the app's icon and name; swiped aside, it shows the package name and version.
 */
public class AppsInfoListAdapter extends BaseSwipeAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; getCount and bindRow read it live.
     */
    private final ArrayList<PInfo> apps;

    public AppsInfoListAdapter(Context context, ArrayList<PInfo> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public PInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public SwipeLayout newRow(ViewGroup parent) {
        return (SwipeLayout) inflater.inflate(R.layout.apps_list_row, parent, false);
    }

    @Override
    public void bindRow(int position, View row) {
        PInfo app = apps.get(position);
        ((ImageView) row.findViewById(R.id.imgIcon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.txtAppName)).setText(app.appname);
        ((TextView) row.findViewById(R.id.txtPackageName)).setText(app.pname);
        ((TextView) row.findViewById(R.id.txtVersion)).setText(app.versionName + " (" + app.versionCode + ")");
    }
}
