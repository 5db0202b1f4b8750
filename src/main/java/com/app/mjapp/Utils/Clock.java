package com.app.mjapp.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Durations and arrival times for the tracking screen.
 */
public class Clock {

    /**
     * A duration in seconds as text, such as "45 secs", "12 mins" or "1 hr 5 mins".
     */
    public static String getDurationString(int seconds) {
        if (seconds < 60) return seconds + " secs";
        // Rounds to the nearest minute: 89 s gives "1 min", 90 s gives "2 mins" and 3570 s gives
        // "1 hr".
        int minutes = (seconds + 30) / 60;
        if (minutes < 60) return minutes + (minutes == 1 ? " min" : " mins");
        int hours = minutes / 60;
        minutes = minutes % 60;
        String text = hours + (hours == 1 ? " hr" : " hrs");
        return minutes == 0 ? text : text + " " + minutes + (minutes == 1 ? " min" : " mins");
    }

    /**
     * The clock time after the given seconds from now, such as "4:35 PM".
     */
    public static String estimated_Time(int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, seconds);
        // Locale.US keeps "AM" and "PM" in English. The device's time zone is used.
        return new SimpleDateFormat("h:mm a", Locale.US).format(calendar.getTime());
    }
}
