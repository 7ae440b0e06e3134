/*
 * Thin wrappers over Toast.makeText and show; as with any Toast, call them on a thread with a
 * Looper, normally the main thread.
 */
package com.oblator.letraveler.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
