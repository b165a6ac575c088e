package com.calvalix.smartsystemmonitor.cpuhelpher;

/**
 * Splits the CPU time that passed between two updates into system, user, idle and nice shares, in
 * percent, from the aggregate "cpu" line of /proc/stat. The first update measures since boot.
 */
public class CPUInfo {

    private static final String STAT = "/proc/stat";

    // Times of the previous update, in clock ticks: user, nice, system, idle, then the rest.
    private long[] last = new long[0];
    private float syspct;
    private float userpct;
    private float idlepct;
    private float nicepct;

    /**
     * When the file can't be read, or no time passed since the previous update, the previous
     * percentages stay.
     */
    public void update() {
        long[] now = readTimes();
        if (now == null) {
            return;
        }
        long total = 0;
        long[] delta = new long[now.length];
        for (int i = 0; i < now.length; i++) {
            delta[i] = now[i] - (i < last.length ? last[i] : 0);
            total += delta[i];
        }
        last = now;
        if (total <= 0) {
            return;
        }
        userpct = delta[0] * 100f / total;
        nicepct = delta[1] * 100f / total;
        syspct = delta[2] * 100f / total;
        idlepct = delta[3] * 100f / total;
    }

    /**
     * The first eight fields, user to steal: guest time is already counted in user and nice.
     */
    private long[] readTimes() {
        String line = CPUHelpher.readFirstLine(STAT);
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        String[] fields = line.trim().split("\\s+");
        long[] times = new long[Math.min(8, fields.length - 1)];
        if (times.length < 4) {
            return null;
        }
        try {
            for (int i = 0; i < times.length; i++) {
                times[i] = Long.parseLong(fields[i + 1]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return times;
    }

    public float getSyspct() {
        return syspct;
    }

    public float getUserpct() {
        return userpct;
    }

    public float getIdlepct() {
        return idlepct;
    }

    public float getNicepct() {
        return nicepct;
    }
}
