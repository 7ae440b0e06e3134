/*
 * Sends every message to android.util.Log at debug, info, verbose or error level. Most methods use
 * the fixed app tag, while error and logTagged take the caller's tag. String.valueOf turns a null
 * message into the text null, so Log never receives null.
 */
package common.util.log;

import android.util.Log;

/**
 * The app's one logger, over android.util.Log.
 */
public final class Logger {

    private static final String TAG = "LeTraveler";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
