/*
 * Reads width and height from the file header only: inJustDecodeBounds makes decodeFile skip the
 * pixels, and a decode failure leaves -1 in both.
 */
package com.sydevio.weichat.util;

import android.graphics.BitmapFactory;

public class ImageUtil {

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
