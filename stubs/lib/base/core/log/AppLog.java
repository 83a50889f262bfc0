/*
 * Stand-in for the maker's logger (lib.base.core, not served): writes to the android log and lends its
 * background executor.
 */
package lib.base.core.log;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog instance = new AppLog();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AppLog getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
