package com.calvavik.utils_common;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the user reads and types them (day/month/year).
 */
public final class DateUtils {

    public static final String DISPLAY_FORMAT = "dd/MM/yyyy";

    private DateUtils() {
    }

    /** A format on the pattern, in the device's locale, not lenient. */
    public static SimpleDateFormat createDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        return format;
    }

    /** The date in the display format. */
    public static String formatDate(Date date) {
        return createDateFormat(DISPLAY_FORMAT).format(date);
    }

    /** The time (milliseconds) in the display format. */
    public static String formatDate(long timeMillis) {
        return formatDate(new Date(timeMillis));
    }

    /** The date of a text in the display format, or null if the text is not one. */
    @Nullable
    public static Date parseDate(@Nullable String text) {
        if (text == null) {
            return null;
        }
        try {
            return createDateFormat(DISPLAY_FORMAT).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
