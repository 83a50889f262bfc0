/*
 * Stand-in for the maker's screen helper (base.sdk.core, not served): the window's size in pixels.
 */
package base.sdk.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
