package com.brabedex.doufu.util;

/** Time helpers. */
public class TimeDateFunction {

    /** Now, in milliseconds since the epoch. */
    public static long getCurrTime() {
        return System.currentTimeMillis();
    }

    /** The time of day of the given moment (ms), "HH:mm:ss" in the default time zone. */
    public static String toTime(long millis) {
        return new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** The hour of day (0-23) of the given moment (ms). */
    public static int toTimeMM(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(java.util.Calendar.HOUR_OF_DAY);
    }

    /** The date of the given moment (ms), "yyyy-MM-dd" in the default time zone. */
    public static String toDate(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** The given moment (ms) as "yyyy-MM-dd HH:mm" in the default time zone. */
    public static String toDateTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** A "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time as seconds since the epoch; 0 when unreadable. */
    public static long getTimeToLong(String time) {
        if (time == null) return 0;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(time.trim()).getTime() / 1000;
            } catch (java.text.ParseException ignored) {
            }
        }
        return 0;
    }
}
