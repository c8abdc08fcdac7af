/*
 * Keeps the progress dialog in a static field, so code that shows it can dismiss it later without
 * holding a reference.
 */
package com.sydevio.weichat.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dialog = ProgressDialog.show(context, null, message);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            dialog = null;
        }
    }
}
