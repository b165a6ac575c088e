/*
 * Robolectric tests of the CPU and storage pages and of CPUInfo. The CPU checks run against the
 * host's real sysfs and /proc files, so expected values are read from the same files; the storage
 * checks register fake StatFs figures for the data directory and the external directories and
 * compare the formatted total, free and used sizes, and the chart.
 */
package com.calvalix.smartsystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;

import com.calvalix.smartsystemmonitor.cpuhelpher.CPUInfo;
import com.calvalix.smartsystemmonitor.fragment.CPUFragment;
import com.calvalix.smartsystemmonitor.fragment.StorageFragment;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CpuStorageTest {

    private static String mhz(String file) throws Exception {
        File f = new File("/sys/devices/system/cpu/cpu0/cpufreq/" + file);
        // The file holds kHz, and integer division gives MHz, e.g. 1800000 becomes "1800 MHz"; an
        // unreadable file gives "0 MHz", matching CPUHelpher's fallback of 0.
        return f.canRead() ? Integer.parseInt(Files.readAllLines(f.toPath()).get(0).trim()) / 1000 + " MHz" : "0 MHz";
    }

    @Test
    public void cpuShowsTheSharesCoresAndFrequencies() throws Exception {
        CPUFragment screen = Screens.open(0);
        int[] ids = {R.id.txtSystem, R.id.txtUser, R.id.txtIdle, R.id.txtNice};
        String[] names = {"System", "User", "Idle", "Nice"};
        for (int i = 0; i < ids.length; i++) {
            // Each share must read like "System: 12.3%", with one decimal place.
            assertTrue(Screens.text(screen, ids[i]).matches(names[i] + ": \\d+\\.\\d%"));
        }
        // Counts entries such as cpu0 and cpu7 but not cpufreq or cpuidle, which lack digits after
        // cpu.
        String[] cores = new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu[0-9]+"));
        assertEquals("Total Core: " + cores.length, Screens.text(screen, R.id.txtCore));
        assertEquals("Max Frequency: " + mhz("cpuinfo_max_freq"), Screens.text(screen, R.id.txtMax));
        assertEquals("Min Frequency: " + mhz("cpuinfo_min_freq"), Screens.text(screen, R.id.txtMin));
    }

    @Test
    public void cpuSharesOverTwoUpdatesStayWithinTheWhole() throws Exception {
        CPUInfo cpu = new CPUInfo();
        for (int update = 0; update < 2; update++) {
            cpu.update();
            float[] shares = {cpu.getSyspct(), cpu.getUserpct(), cpu.getIdlepct(), cpu.getNicepct()};
            float sum = 0;
            for (float share : shares) {
                assertTrue(share >= 0 && share <= 100);
                sum += share;
            }
            // Only four shares are shown while the deltas can cover up to eight fields, so the sum
            // may fall short of 100; the 0.01 margin allows for float rounding.
            assertTrue(sum > 0 && sum <= 100.01f);
            Thread.sleep(100);
        }
    }

    @Test
    public void storageShowsInternalAndExternalSizes() throws Exception {
        // registerStats takes block count, free blocks and available blocks: 1000 total and 300
        // available give 700 used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        File external = Environment.getExternalStorageDirectory();
        external.mkdirs();
        new File(external, "photo.jpg").createNewFile();
        ShadowStatFs.registerStats(external, 2000, 600, 500);
        StorageFragment screen = Screens.open(2);
        Context c = RuntimeEnvironment.getApplication();
        int block = ShadowStatFs.BLOCK_SIZE;
        assertEquals("Total: " + Formatter.formatFileSize(c, 1000L * block), Screens.text(screen, R.id.txtTotalInternalMemory));
        assertEquals("Free: " + Formatter.formatFileSize(c, 300L * block), Screens.text(screen, R.id.txtAvailInternalMemory));
        // The view named txtFreeInternalMemory carries the Used line, total minus available
        // blocks.
        assertEquals("Used: " + Formatter.formatFileSize(c, 700L * block), Screens.text(screen, R.id.txtFreeInternalMemory));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layoutExternalStorage).getVisibility());
        assertEquals("Total: " + Formatter.formatFileSize(c, 2000L * block), Screens.text(screen, R.id.txtTotalExternalMemory));
        assertEquals("Free: " + Formatter.formatFileSize(c, 500L * block), Screens.text(screen, R.id.txtAvailExternalMemory));
        assertEquals("Used: " + Formatter.formatFileSize(c, 1500L * block), Screens.text(screen, R.id.txtFreeExternalMemory));
    }

    @Test
    public void storageChartsTheSameDirectoryItsTextShowsWhereThereAreTwo() throws Exception {
        // Needs the SECONDARY_STORAGE variable set to one directory in the test environment; new
        // File throws on a null path.
        File[] dirs = {Environment.getExternalStorageDirectory(), new File(System.getenv("SECONDARY_STORAGE"))};
        for (int i = 0; i < dirs.length; i++) {
            dirs[i].mkdirs();
            new File(dirs[i], "photo.jpg").createNewFile();
            // The primary gets 2000 blocks and the secondary 4000, both with 500 available.
            ShadowStatFs.registerStats(dirs[i], 2000 * (i + 1), 600, 500);
        }
        try {
            StorageFragment screen = Screens.open(2);
            Context c = RuntimeEnvironment.getApplication();
            // 3500 blocks is the secondary's 4000 minus 500, so the text and the chart must both
            // describe the second directory.
            long used = 3500L * ShadowStatFs.BLOCK_SIZE;
            assertEquals("Used: " + Formatter.formatFileSize(c, used), Screens.text(screen, R.id.txtFreeExternalMemory));
            PieData chart = ReflectionHelpers.getField(screen.getView().findViewById(R.id.pie_chart_external_storage), "data");
            // The chart entry is a float, hence the tolerance of 1.
            assertEquals(used, chart.getDataSet().getEntries().get(0).getVal(), 1f);
        } finally {
            // The secondary directory and its file are removed even when an assertion fails.
            new File(dirs[1], "photo.jpg").delete();
            dirs[1].delete();
        }
    }

    @Test
    public void storageKeepsTheExternalSectionHiddenWhereNoDirectoryQualifies() {
        // The primary path does not exist, so the page must hide the external section.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent/sdcard"));
        StorageFragment screen = Screens.open(2);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.layoutExternalStorage).getVisibility());
    }
}
