/*
 * Short toast helpers. The overloads route string resources and the network error message into one
 * LENGTH_SHORT Toast.makeText call.
 */
package com.sydevio.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sydevio.weichat.R;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showNetError(Context context) {
        showToast(context, R.string.net_error);
    }
}
