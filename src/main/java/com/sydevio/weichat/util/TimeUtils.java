package com.sydevio.weichat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static double currentTimeDouble() {
        return System.currentTimeMillis() / 1000.0;
    }

    public static String convertTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
