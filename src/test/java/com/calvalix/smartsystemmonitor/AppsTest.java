/*
 * Robolectric tests of the apps page: three packages are installed into the shadow PackageManager
 * before each test, one flagged as a system app, and the tests check the listing, leaving the page
 * mid-load, swiping rows open and shut, and the lookup of an app by process name.
 */
package com.calvalix.smartsystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calvalix.smartsystemmonitor.fragment.AppsFragment;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void install(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.processName = name;
        // nonLocalizedLabel is the label loadLabel returns, which the list shows as the app name;
        // processName is what the lookup test searches by.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void installApps() {
        install("org.example.notes", "Notes", 0);
        install("org.example.maps", "Maps", 0);
        // FLAG_SYSTEM here lets the listing test prove system apps are left out.
        install("org.example.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void appsListsTheUserAppsOnceLoaded() {
        AppsFragment screen = Screens.open(8);
        // The test takes a dialog that is no longer showing as the load having finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) screen.getView().findViewById(R.id.lvAppsInfo);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null row builds a fresh row for each position, so every position is
            // read even if the ListView laid out only some.
            names.add(Screens.text(list.getAdapter().getView(i, null, list), R.id.txtAppName));
        }
        assertTrue(names.contains("Notes") && names.contains("Maps"));
        assertFalse(names.contains("Launcher"));
    }

    @Test
    public void leavingWhileTheListLoadsDropsTheLoadAndItsDialog() {
        Screens.open(8);
        List<Runnable> loads = new ArrayList<>();
        // From here AsyncTask work is queued in loads instead of run, so the load begun by pausing
        // and resuming stays pending while its dialog shows.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Screens.controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // The queued loads run only after the screen is destroyed; the test passes if they finish
        // without throwing.
        loads.forEach(Runnable::run);
        Screens.idle();
    }

    private static void drag(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // E.g. with a 480-pixel row, fromX 470 and toX 10 give x values 470, 240, 10, 10, sent 10
        // ms apart at mid-height.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
        }
    }

    @Test
    public void aDraggedRowOpensAndClosesTheOpenOne() {
        AppsFragment screen = Screens.open(8);
        ListView list = (ListView) screen.getView().findViewById(R.id.lvAppsInfo);
        SwipeLayout first = (SwipeLayout) list.getChildAt(0);
        SwipeLayout second = (SwipeLayout) list.getChildAt(1);
        float width = first.getWidth();
        // Right to left opens the row, and dragging a second row open must close the first; left
        // to right closes it again.
        drag(first, width - 10, 10);
        assertTrue(first.isOpen());
        drag(second, width - 10, 10);
        assertTrue(second.isOpen());
        assertFalse(first.isOpen());
        drag(second, 10, width - 10);
        assertFalse(second.isOpen());
    }

    @Test
    public void theAppLookupFindsAnAppByItsProcessName() {
        // Named in full because android.content.pm.PackageInfo is imported under the short name.
        com.calvalix.smartsystemmonitor.model.PackageInfo lookup = new com.calvalix.smartsystemmonitor.model.PackageInfo(app);
        assertEquals("org.example.maps", lookup.getInfo("org.example.maps").packageName);
        assertNull(lookup.getInfo(null));
        assertNull(lookup.getInfo("org.example.none"));
    }
}
