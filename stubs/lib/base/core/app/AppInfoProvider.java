/*
 * Stand-in for the maker's app info lookup (lib.base.core, not served): an installed package's label.
 */
package lib.base.core.app;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

public class AppInfoProvider {

    public static class AppInfo {
        public String appName;
    }

    public static AppInfo getAppInfo(String packageName) {
        PackageManager pm = ActivityThread.currentApplication().getPackageManager();
        AppInfo info = new AppInfo();
        try {
            info.appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            info.appName = packageName;
        }
        return info;
    }
}
