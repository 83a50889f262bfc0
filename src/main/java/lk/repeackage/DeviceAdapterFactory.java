/*
 * Chooses and caches one vendor-specific ManufacturerAdapter for the running device, plus package
 * and system-property lookups. resolveAdapter tests the build manufacturer and brand strings, then
 * system properties, then an installed-package probe, in a fixed priority order. The first match
 * wins and is stored in the static adapter field, which later calls return directly. When nothing
 * matches, a DefaultAdapter is stored instead, so resolveAdapter never returns null.
 */
package lk.repeackage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 适配器工厂
 *
 */
public final class DeviceAdapterFactory {

    /**
     * Null until the first resolveAdapter call, then held for the life of the process. Because it
     * is public, assigning it from outside makes resolveAdapter return that value without any
     * detection.
     */
    public static ManufacturerAdapter adapter;

    // 判断包名是否存在
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name or a null context returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName) || context == null)
            return false;
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Only whether a PackageInfo comes back matters; the requested metadata is never
                // read.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ApkUtil", "getPackageInfo NameNotFoundException");
        } catch (Exception e) {
            Log.w("ApkUtil", "getPackageInfo Exception");
        }
        // Any exception, including NameNotFoundException for a missing package, leaves packageInfo
        // null and gives false.
        return packageInfo != null;
    }

    // 厂商适配工厂
    public static ManufacturerAdapter resolveAdapter(Context context) {
        if (context != null) {
            // Converted to the application context before any adapter is built, because the
            // adapter is cached statically for the whole process.
            context = context.getApplicationContext();
        }
        // A cached adapter, including a cached DefaultAdapter, returns before any detection runs,
        // so the context of the first call is the one the adapter received.
        if (adapter != null)
            return adapter;
        // 通过MANUFACTURER, BRAND判断，若为华为机型，则直接进行华为适配
        boolean isHuawei = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                || Build.BRAND.equalsIgnoreCase("HUAWEI")
                || Build.BRAND.equalsIgnoreCase("HONOR")
                || Build.BRAND.equalsIgnoreCase("华为");
        // The first vendor group matches on MANUFACTURER or on any of three brand strings,
        // compared case-insensitively.
        if (isHuawei) {
            adapter = new HuaweiAdapter(context);
        } else {
            // 非华为品牌，先通过系统属性判断是否为华为系统，再依次判断小米、vivo、oppo等其他厂商机型
            String emuiVersion = getSystemProperty("ro.build.version.emui", "");
            String huaweiSysVersion = getSystemProperty("hw_sc.build.platform.version", "");
            // A device whose build strings missed the first group but that reports either system
            // property still gets the first group's adapter. getSystemProperty returns "" when a
            // property is unset, so emptiness means absent.
            if (!TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(huaweiSysVersion)) {
                adapter = new HuaweiAdapter(context);
            } else {
                boolean isXiaomi = Build.MANUFACTURER.equalsIgnoreCase("XIAOMI")
                        || Build.BRAND.equalsIgnoreCase("XIAOMI")
                        || Build.BRAND.equalsIgnoreCase("REDMI")
                        || Build.BRAND.equalsIgnoreCase("小米");
                // The second vendor group is tried only after both checks for the first group
                // fail. Order therefore decides any device that matches several groups.
                if (isXiaomi) {
                    adapter = new XiaomiAdapter(context);
                } else {
                    String miuiVersion = getSystemProperty("ro.miui.ui.version.name", "");
                    // A non-empty property value selects the same adapter as the second group's
                    // brand check.
                    if (!TextUtils.isEmpty(miuiVersion)) {
                        adapter = new XiaomiAdapter(context);
                    } else {
                        boolean isBlackShark = Build.MANUFACTURER.equalsIgnoreCase("BLACKSHARK")
                                || Build.BRAND.equalsIgnoreCase("BLACKSHARK");
                        // 是黑鲨机型 添加适配兼容
                        if (isBlackShark) {
                            // A further brand is mapped to the second group's adapter.
                            adapter = new XiaomiAdapter(context);
                        } else {
                            boolean isVivo = Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                                    || Build.BRAND.equalsIgnoreCase("VIVO");
                            String vivoVersionInfo = getSystemProperty("ro.vivo.os.version", "");
                            // Here the brand check and the property check are combined, so either
                            // one alone selects this adapter.
                            if (isVivo || !TextUtils.isEmpty(vivoVersionInfo)) {
                                adapter = new VivoAdapter(context);
                            } else {
                                boolean isOppo = Build.MANUFACTURER.equalsIgnoreCase("OPPO")
                                        || Build.BRAND.equalsIgnoreCase("OPPO")
                                        || Build.BRAND.equalsIgnoreCase("REALME");
                                String opporomVersion = getSystemProperty("ro.build.version.opporom", "");
                                // Same pattern as above: a brand match or a non-empty property is
                                // enough.
                                if (isOppo || !TextUtils.isEmpty(opporomVersion)) {
                                    adapter = new OppoAdapter(context);
                                } else {
                                    boolean isOnePlus = Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS")
                                            || Build.BRAND.equalsIgnoreCase("ONEPLUS");
                                    if (isOnePlus) {
                                        // One more brand shares the adapter of the previous group.
                                        adapter = new OppoAdapter(context);
                                    } else {
                                        boolean isLenovo = Build.MANUFACTURER.equalsIgnoreCase("LENOVO")
                                                || Build.BRAND.equalsIgnoreCase("LENOVO")
                                                || Build.BRAND.equalsIgnoreCase("mblu")
                                                || Build.BRAND.equalsIgnoreCase("ZUK");
                                        if (isLenovo) {
                                            adapter = new LenovoAdapter(context);
                                        } else {
                                            if (Build.MANUFACTURER.equalsIgnoreCase("MOTOROLA")
                                                    || Build.BRAND.equalsIgnoreCase("MOTOROLA")) {
                                                // A second brand group is mapped to the same adapter
                                                // as the group just before it.
                                                adapter = new LenovoAdapter(context);
                                            } else {
                                                if (Build.MANUFACTURER.equalsIgnoreCase("NUBIA") || Build.BRAND.equalsIgnoreCase("NUBIA")) {
                                                    adapter = new NubiaAdapter(context);
                                                } else {
                                                    if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") || Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
                                                        adapter = new SamsungAdapter(context);
                                                    } else {
                                                        // Starts as true and becomes false on any exception.
                                                        // That covers NameNotFoundException when the package
                                                        // is absent and NullPointerException when the
                                                        // context was null. The result is that a null
                                                        // context is treated as not installed.
                                                        boolean coolpadInstalled = true;
                                                        try {
                                                            context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                                                        } catch (Exception e) {
                                                            coolpadInstalled = false;
                                                        }
                                                        if (coolpadInstalled) {
                                                            // The presence of this package selects the adapter
                                                            // regardless of brand, but only after every earlier
                                                            // brand and property check has failed.
                                                            adapter = new CoolpadAdapter(context);
                                                        } else if (Build.MANUFACTURER.equalsIgnoreCase("MEIZU")
                                                                || Build.BRAND.equalsIgnoreCase("MEIZU")
                                                                || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                                                            // Besides manufacturer and brand, Build.DISPLAY is
                                                            // upper-cased with the default locale and searched
                                                            // for a marker substring.
                                                            adapter = new MeizuAdapter(context);
                                                        } else {
                                                            if (Build.MANUFACTURER.equalsIgnoreCase("ASUS")
                                                                    || Build.BRAND.equalsIgnoreCase("ASUS")) {
                                                                adapter = new AsusAdapter(context);
                                                            } else {
                                                                String odmManufacturer = getSystemProperty("ro.odm.manufacturer","");
                                                                // Safe to call on the result because
                                                                // getSystemProperty never returns null; an unset
                                                                // property compares as "".
                                                                if (odmManufacturer.equalsIgnoreCase("PRIZE")) {
                                                                    adapter = new PrizeAdapter(context);
                                                                } else {
                                                                    String label = getSystemProperty("ro.build.freeme.label", "");
                                                                    // This is the last check and has no else branch. A
                                                                    // device matching nothing leaves adapter null and
                                                                    // falls to the default below.
                                                                    if (!TextUtils.isEmpty(label)) {
                                                                        adapter = new FreemeAdapter(context);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        if (adapter != null) {
            DeviceLog.print("Manufacturer interface has been found: " + adapter.getClass().getName());
            return adapter;
        } else {
            // The fallback is cached as well, so detection never reruns in this process, even if a
            // later call would have matched.
            adapter = new DefaultAdapter(context);
            return adapter;
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection. The
     * method is static, so the class object passed as the receiver is ignored. On any reflection
     * failure the error is logged and "" is returned rather than defaultValue. Callers that test
     * for emptiness therefore treat a failed read the same as an unset property.
     */
    public static String getSystemProperty(String propName, String defaultValue) {
        String value = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClz, propName, defaultValue);
        } catch (Exception e) {
            DeviceLog.print("System property invoke error: " + e);
        }
        // A null result from the reflective call is normalised to "", so callers never need a null
        // check.
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Checks three candidate package names in a fixed order and returns the first one installed.
     * If none is installed, the first candidate is returned as the default. For example, with only
     * the second candidate present, the second name is returned.
     */
    public static String getHuaweiServicePackage(Context context) {
        String huaweiServicePackage = "com.huawei.hwid";
        if (isPackageInstalled(context, "com.huawei.hwid")) {
            huaweiServicePackage = "com.huawei.hwid";
        } else if (isPackageInstalled(context, "com.huawei.hms")) {
            huaweiServicePackage = "com.huawei.hms";
        } else if (isPackageInstalled(context, "com.huawei.hwid.tv")) {
            huaweiServicePackage = "com.huawei.hwid.tv";
        }
        return huaweiServicePackage;
    }
}
