/*
 * Stand-in for the maker's meta-data reader (lib.base.core, not served): reads the application's
 * manifest meta-data, with the application taken from the platform.
 */
package lib.base.core.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {

    /** The value as a string, or null where the manifest has none. */
    public static String getString(String key) {
        Application app = ActivityThread.currentApplication();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
