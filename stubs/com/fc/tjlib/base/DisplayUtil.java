/*
 * Stand-in for the maker's display helper (com.fc.tjlib, not served): dp to pixels on this screen.
 */
package com.fc.tjlib.base;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
