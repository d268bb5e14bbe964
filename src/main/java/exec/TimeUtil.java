/*
 * All the "now" aliases read ServerTime.getServerTime. The day helpers apply the device's default
 * Calendar to that corrected time, so day boundaries follow the device's time zone. nextResetTime,
 * isBeforeToday and isNotToday are all built on startOfDay.
 */
package exec;

import app.core2.ServerTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Game time: the wall clock corrected by the offset stored at the last server sync
 * (app.core2.ServerTime), plus day helpers in the device's time zone. Several names for the same
 * reading are kept because callers use them all.
 */
public class TimeUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Server-corrected current time in milliseconds. */
    public static long now() {
        return ServerTime.getServerTime();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentMillis() {
        return now();
    }

    public static long nowMillis() {
        return now();
    }

    public static long serverMillis() {
        return now();
    }

    public static long getTime() {
        return now();
    }

    /** Uncorrected device time. */
    public static long localNow() {
        return System.currentTimeMillis();
    }

    public static boolean isSynced() {
        return ServerTime.isSynced();
    }

    /** Start (00:00) of the day that contains millis. */
    public static long startOfDay(long millis) {
        // Calendar.getInstance uses the device's default zone, so the same millis can fall on
        // different days on devices in different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Start of today. */
    public static long startOfDay() {
        return startOfDay(now());
    }

    /** Today's stamp, as stored by callers to remember the day something happened. */
    public static long today() {
        return startOfDay();
    }

    /** Start of tomorrow, when the daily counters reset. */
    public static long nextResetTime() {
        Calendar calendar = Calendar.getInstance();
        // Adding a calendar day instead of a fixed 24 hours keeps the result at midnight across
        // daylight-saving changes.
        calendar.setTimeInMillis(startOfDay());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** True when millis lies before the start of today (0, never set, counts as before). */
    public static boolean isBeforeToday(long millis) {
        // A stamp from 23:00 yesterday is before today's 00:00, so the result is true; a stamp
        // later today or in the future gives false.
        return millis < startOfDay();
    }

    /** True when millis lies on another day than today. */
    public static boolean isNotToday(long millis) {
        // Unlike isBeforeToday, a stamp on a later day also counts.
        return startOfDay(millis) != startOfDay();
    }

    public static boolean isNewDay(long millis) {
        return isNotToday(millis);
    }

    /** Date and time for logs, e.g. "2024-03-01 08:00:00". */
    public static String format(long millis) {
        // A new formatter on each call avoids sharing SimpleDateFormat's mutable state between
        // callers. Locale.ENGLISH keeps the digits Western.
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatTimestamp(long millis) {
        return format(millis);
    }
}
