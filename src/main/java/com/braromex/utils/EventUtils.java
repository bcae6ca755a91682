/*
 * Helpers for the event screen: one shows a time string as digit drawables found by resource name,
 * and the other sets a completion flag in the default preferences.
 */
package com.braromex.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ImageView;

/**
 * The event screen's time digits and its completed record.
 */
public class EventUtils {

    /** Sets each view to the digit image (number_0 to number_9) of its character of time, for example "0905". */
    public static void showTimeDigits(String time, ImageView... numbers) {
        // Reads one character per view, so time needs at least as many characters as there are
        // views. For example, "0905" with four views gives number_0, number_9, number_0 and
        // number_5.
        for (int i = 0; i < numbers.length; i++) {
            Context context = numbers[i].getContext();
            numbers[i].setImageResource(context.getResources().getIdentifier(
                    "number_" + time.charAt(i), "drawable", context.getPackageName()));
        }
    }

    /** Records in the default preferences that the event is completed. */
    public static void completeEvent(Context context) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this call sees true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("event_completed", true).apply();
    }
}
