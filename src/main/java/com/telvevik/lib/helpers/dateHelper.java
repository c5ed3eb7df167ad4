package com.telvevik.lib.helpers;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class dateHelper {

    /**
     * Writes and reads the date column. Fixed-width fields from year down to second, in UTC, so
     * the text sorts in time order. A new instance each call, as SimpleDateFormat is not
     * thread-safe.
     */
    public static Format getDateTimeFormatter()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
