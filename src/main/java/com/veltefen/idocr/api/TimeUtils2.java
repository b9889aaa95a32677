/*
 * Formats epoch milliseconds in the default time zone, with a new formatter per call because
 * SimpleDateFormat is not thread-safe.
 */
package com.veltefen.idocr.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time as yyyyMMddHHmmss.
 */
public class TimeUtils2 {

    public static String format(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }
}
