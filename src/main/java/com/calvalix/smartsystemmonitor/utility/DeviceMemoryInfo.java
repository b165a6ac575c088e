/*
 * Measures storage through StatFs: total and available sizes multiply a block count by the block
 * size for a path, the internal side using the data directory and the external side a caller-given
 * directory. getStorageDirectories supplies candidate external paths.
 */
package com.calvalix.smartsystemmonitor.utility;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Sizes, in bytes, of the internal storage and of external storage directories.
 */
public final class DeviceMemoryInfo {

    @SuppressWarnings("deprecation")
    private static long total(String path) {
        StatFs stat = new StatFs(path);
        // The cast widens before the multiply: 2,000,000 blocks of 4096 bytes make 8,192,000,000,
        // past the int range.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    @SuppressWarnings("deprecation")
    private static long available(String path) {
        StatFs stat = new StatFs(path);
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static long getTotalInternalMemorySize() {
        return total(Environment.getDataDirectory().getPath());
    }

    public static long getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory().getPath());
    }

    public static long getTotalExternalMemorySize(File file) {
        return total(file.getPath());
    }

    public static long getAvailableExternalMemorySize(File file) {
        return available(file.getPath());
    }

    /**
     * The primary external storage first, then each colon-separated entry of SECONDARY_STORAGE.
     */
    public static String[] getStorageDirectories() {
        ArrayList<String> dirs = new ArrayList<String>();
        dirs.add(Environment.getExternalStorageDirectory().getPath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // E.g. "/mnt/a:/mnt/b" adds two entries; split keeps an empty entry between two
            // adjacent colons.
            for (String dir : secondary.split(":")) {
                dirs.add(dir);
            }
        }
        return dirs.toArray(new String[dirs.size()]);
    }
}
