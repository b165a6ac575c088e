package com.calvalix.smartsystemmonitor.cpuhelpher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the first core's frequency limits, in kHz, from sysfs.
 */
public class CPUHelpher {

    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static String getMaxCPUFreq() {
        return readFreq("cpuinfo_max_freq");
    }

    public static String getMinCPUFreq() {
        return readFreq("cpuinfo_min_freq");
    }

    /**
     * Many virtual machines have no cpufreq; a file that can't be read gives "0".
     */
    private static String readFreq(String name) {
        String line = readFirstLine(CPUFREQ + name);
        return line != null && line.trim().matches("[0-9]+") ? line.trim() : "0";
    }

    /**
     * The first line of a file, or null when it can't be read.
     */
    static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
