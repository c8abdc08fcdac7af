/*
 * Gives the current time as fractional seconds, so 1500 ms gives 1.5, and formats milliseconds in
 * the default time zone.
 */
package com.sydevio.weichat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static double currentTimeDouble() {
        return System.currentTimeMillis() / 1000.0;
    }

    public static String convertTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
