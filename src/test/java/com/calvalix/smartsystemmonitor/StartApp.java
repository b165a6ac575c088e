/*
 * Runs the app against this machine's own state. hostState copies memory, traffic and disk figures
 * from Linux proc files and the root file system into Robolectric shadows, and posts sticky system
 * broadcasts. start then creates MainActivity, selects the page whose title matches the screen
 * property, and drives the looper until the page settles. It prints the page's visible texts as an
 * indented tree and draws the whole window into a PNG. hostState runs first, before the activity
 * exists.
 */
package com.calvalix.smartsystemmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: mvn -B test -Dtest=StartApp -Dscreen=battery
 * Shows the page named by -Dscreen (the first when none is named), prints its texts and saves a
 * PNG of the window under target/. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        hostState(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // With no property, the default empty name matches no title, leaving page 0.
        String screen = System.getProperty("screen", "");
        int page = 0;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Case is ignored, so battery matches a title of Battery; if two titles matched, the
            // later one would win.
            if (pager.getAdapter().getPageTitle(i).toString().equalsIgnoreCase(screen)) {
                page = i;
            }
        }
        // Chosen before the first layout, so the title strip measures the page's title.
        pager.setCurrentItem(page, false);
        // Runs the rest of the lifecycle up to a visible window, which gives the decor view the
        // size used for the bitmap.
        controller.start().postCreate(null).resume().visible();
        // Lets background tasks finish and chart animations run to their end.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of a 50 ms real sleep and 100 ms of looper time: about a second of
            // wall time and two seconds of main-looper time in all.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Both the printed heading and the file name come from the page title, lower-cased in the
        // file name, e.g. target/screen-battery.png.
        String name = pager.getAdapter().getPageTitle(page).toString();
        System.out.println("Screen: " + name);
        print(activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView(), "  ");

        View window = activity.getWindow().getDecorView();
        // The window has to be laid out by now, since Bitmap.createBitmap throws on a zero width
        // or height.
        Bitmap bmp = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bmp));
        // Relative to the working directory; FileOutputStream fails if target does not exist,
        // which a Maven build has created.
        File png = new File("target", "screen-" + name.toLowerCase() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Plays the system's part: memory, traffic and storage as this machine has them, and the sticky
     * broadcasts that Android keeps for every app (a machine with no battery runs on mains).
     */
    private static void hostState(Application app) throws IOException {
        // Only availMem is filled in; the other MemoryInfo fields keep their defaults.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // A line such as MemAvailable:   8000 kB keeps only its digits, 8000, and kB times
                // 1024 gives 8192000 bytes.
                memory.availMem = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long rx = 0, tx = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            // A device line like eth0: 1500 20 0 0 0 0 0 0 700 … splits into the name at f[0],
            // received bytes at f[1] and, after seven more receive columns, sent bytes at f[9].
            String[] f = line.trim().split("[:\\s]+");
            // The two header lines hold no colon and are skipped, as is the loopback interface, so
            // only traffic through other interfaces is summed.
            if (line.contains(":") && !f[0].equals("lo")) {
                rx += Long.parseLong(f[1]);
                tx += Long.parseLong(f[9]);
            }
        }
        // The shadow setters take an int, so totals above Integer.MAX_VALUE are capped here rather
        // than wrapped by the cast.
        ShadowTrafficStats.setTotalRxBytes((int) Math.min(rx, Integer.MAX_VALUE));
        ShadowTrafficStats.setTotalTxBytes((int) Math.min(tx, Integer.MAX_VALUE));
        // No mobile data here: the data subscription's phone reports it off.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        File disk = new File("/");
        // Byte sizes become block counts in ShadowStatFs's block size, cast to the int that
        // registerStats takes.
        int blocks = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        // Internal and external storage both report the root disk, with usable space given as both
        // free and available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, free, free);
        // A sticky broadcast stays with the application, so a receiver the battery page registers
        // later still gets this full, AC-plugged state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // A DhcpInfo with every field left at zero.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        // Sent sticky and without extras, so the Wi-Fi and network pages get a change event as
        // soon as they register.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are left out together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // List rows are built from the adapter rather than taken from the list's children, so
        // every row prints even if it isn't laid out; each row is indented a further "| ".
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListAdapter rows = ((ListView) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                print(rows.getView(i, null, (ListView) view), indent + "| ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
