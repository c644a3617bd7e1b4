/*
 * Formats a byte count in 1024-based units with one decimal.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import java.util.Locale;

public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // 1572864 gives "1.5 MB".
    public static String formatSize(long size) {
        double value = size;
        int unit = 0;
        // The loop stops at TB. Values under 1024, negatives included, print as whole bytes; -1
        // gives "-1 B".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
