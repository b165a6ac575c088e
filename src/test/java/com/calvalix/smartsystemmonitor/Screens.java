package com.calvalix.smartsystemmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the app as the launcher does, on one of its pages, and reads what it shows. */
final class Screens {

    static MainActivity activity;
    static ActivityController<MainActivity> controller;

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(int page) {
        // Background tasks run at once, so their results are posted before the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        controller.start().postCreate(null).resume().visible();
        idle();
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    /** Each row of a detail list, as "title: description". */
    static List<String> rows(Fragment fragment, int listId) {
        ListView list = (ListView) fragment.getView().findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.txtTitle) + ": " + text(row, R.id.txtDescription));
        }
        return rows;
    }
}
