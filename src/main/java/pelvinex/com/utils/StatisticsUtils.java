/*
 * Derives server statistics from the server's recorded tick times, the time since a stored start,
 * and the JVM heap. getMSPT averages the tick times, and calculateTPS turns that average into
 * ticks per second. The remaining methods return uptime and heap figures as strings.
 */
package pelvinex.com.utils;

import pelvinex.com.CustomTAB;

public class StatisticsUtils {
    /**
     * Defaults to the moment this class is loaded until setServerStartTime replaces it.
     */
    private static long serverStartTime = System.currentTimeMillis();

    public static void setServerStartTime(long time) {
        serverStartTime = time;
    }

    /**
     * Flooring MSPT at 50 caps the result at 20: 80 ms gives 12.5, while 30 ms is raised to 50 and
     * gives 20. With no server or any exception, it reports 20.0.
     */
    public static double calculateTPS() {
        if (CustomTAB.serverInstance == null) return 20.0;

        try {
            double mspt = getMSPT();
            return Math.min(20.0, 1000.0 / Math.max(mspt, 50.0));
        } catch (Exception e) {
            return 20.0;
        }
    }

    public static double getMSPT() {
        long[] tickTimes = CustomTAB.serverInstance.field_4573;
        if (tickTimes == null || tickTimes.length == 0) {
            return 50.0;
        }

        long sum = 0;
        for (long time : tickTimes) {
            sum += time;
        }
        // Tick times are in nanoseconds
        return (double) sum / tickTimes.length * 1.0E-6;
    }

    /**
     * Hours appear whenever days do, and minutes always appear. 90061 s gives "1d:1h:1m:1s", 86405
     * s gives "1d:0h:0m:5s", and 125 s gives "2m:5s".
     */
    public static String getUptime() {
        long uptimeMillis = System.currentTimeMillis() - serverStartTime;
        long seconds = uptimeMillis / 1000;
        long days = seconds / 86400;
        seconds %= 86400;
        long hours = seconds / 3600;
        seconds %= 3600;
        long minutes = seconds / 60;
        seconds %= 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("d:");
        if (hours > 0 || days > 0) sb.append(hours).append("h:");
        sb.append(minutes).append("m:");
        sb.append(seconds).append("s");

        return sb.toString();
    }

    public static String getRam() {
        // Used heap is total minus free, and both methods round down to whole MiB.
        long ramBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        return String.valueOf(ramBytes / 1024 / 1024);
    }

    public static String getMaxRam() {
        long maxRamBytes = Runtime.getRuntime().maxMemory();
        return String.valueOf(maxRamBytes / 1024 / 1024);
    }
}
