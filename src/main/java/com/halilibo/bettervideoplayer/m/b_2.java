/*
 * Holds two static helpers: one reads a drawable from the current theme, and one formats a
 * millisecond duration as a clock string. They share no state.
 */
package com.halilibo.bettervideoplayer.m;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class b_2 {

    /**
     * The TypedArray is recycled in the finally block, so it is released whether getDrawable
     * returns normally or throws.
     */
    private static Drawable resolveDrawable(Context context, int attr, Drawable def) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable d = ta.getDrawable(0);
            // The fallback is used only when the theme gives no drawable; if both are null, the
            // result is null.
            return d == null && def != null ? def : d;
        } finally {
            ta.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        // With a null fallback, this returns the theme's drawable or null.
        return resolveDrawable(context, attr, null);
    }

    /**
     * Each unit is a total of the whole duration, so the lower fields are found by subtracting the
     * larger unit. For example, 3,725,000 ms gives hours 1, minutes 62 and seconds 3725, which
     * prints "01:02:05". The negative flag only adds a leading "-".
     */
    public static String getDurationString(long millis, boolean negative) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%s%02d:%02d:%02d", !negative ? "" : "-",
                    hours,
                    minutes - TimeUnit.HOURS.toMinutes(hours),
                    seconds - TimeUnit.MINUTES.toSeconds(minutes));
        } else {
            // With no full hour, minutes are not wrapped, so 125,000 ms gives minutes 2 and
            // seconds 125 − 120 = 5, which prints "02:05".
            return String.format(Locale.getDefault(), "%s%02d:%02d", !negative ? "" : "-",
                    minutes,
                    seconds - TimeUnit.MINUTES.toSeconds(minutes));
        }
    }
}
