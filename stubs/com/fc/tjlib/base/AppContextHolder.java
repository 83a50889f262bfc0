/*
 * Stand-in for the maker's context holder (com.fc.tjlib, not served): keeps the application context.
 */
package com.fc.tjlib.base;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
