package com.dorridor.knowledgehelper.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A remaining time for the countdown label: "mm:ss", or "h:mm:ss" from one hour on. Parts of
     * a second count as a whole second (1500 ms gives "00:02"), so "00:00" shows only at the end;
     * negative values give "00:00".
     */
    public static String formatTime(long ms) {
        long seconds = ms <= 0 ? 0 : (ms + 999) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static String formatNoteTime(long epochMs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return format.format(new Date(epochMs));
    }
}
