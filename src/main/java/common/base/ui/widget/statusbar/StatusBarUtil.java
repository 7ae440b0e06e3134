/*
 * Hands the colour straight to setStatusBarColor on the activity's window; the activity must be
 * non-null.
 */
package common.base.ui.widget.statusbar;

import android.app.Activity;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
