/*
 * Checks under Robolectric how DeviceAdapterFactory chooses a ManufacturerAdapter: from the build
 * manufacturer and brand, from system properties, and from an installed package that outranks the
 * build fields. It also checks that the choice is cached until its static field is cleared.
 * Further cases cover the helpers that find a service package and test whether a package is
 * installed, including their null and empty inputs.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import lk.repeackage.CoolpadAdapter;
import lk.repeackage.DefaultAdapter;
import lk.repeackage.DeviceAdapterFactory;
import lk.repeackage.FreemeAdapter;
import lk.repeackage.HuaweiAdapter;
import lk.repeackage.LenovoAdapter;
import lk.repeackage.MeizuAdapter;
import lk.repeackage.OppoAdapter;
import lk.repeackage.PrizeAdapter;
import lk.repeackage.SamsungAdapter;
import lk.repeackage.VivoAdapter;
import lk.repeackage.XiaomiAdapter;

public class DeviceAdapterFactoryTest extends HostTest {

    private static Class<?> resolve(String manufacturer, String brand) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBrand(brand);
        // Clears the cached adapter; without this, every case would get the first case's adapter,
        // as the caching test shows.
        DeviceAdapterFactory.adapter = null;
        return DeviceAdapterFactory.resolveAdapter(RuntimeEnvironment.getApplication()).getClass();
    }

    private static Class<?> resolveWithProperty(String key, String value) {
        ShadowSystemProperties.override(key, value);
        // Neutral build fields leave the property as the only signal, so the default adapter would
        // come back if the factory ignored it.
        Class<?> chosen = resolve("unknown", "generic");
        // Resets the override so the property does not carry into the next case.
        ShadowSystemProperties.override(key, "");
        return chosen;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with Robolectric's package manager, where the factory's package
        // checks then find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void picksByManufacturerOrBrandAndFallsBackToDefault() {
        assertEquals(HuaweiAdapter.class, resolve("unknown", "HONOR"));
        assertEquals(XiaomiAdapter.class, resolve("Xiaomi", "generic"));
        assertEquals(LenovoAdapter.class, resolve("motorola", "moto"));
        assertEquals(SamsungAdapter.class, resolve("unknown", "samsung"));
        assertEquals(MeizuAdapter.class, resolve("Meizu", "generic"));
        // Build fields that match nothing fall through to the default adapter.
        assertEquals(DefaultAdapter.class, resolve("unknown", "generic"));
    }

    @Test
    public void picksBySystemProperties() {
        assertEquals(HuaweiAdapter.class, resolveWithProperty("ro.build.version.emui", "EmotionUI_12"));
        assertEquals(HuaweiAdapter.class, resolveWithProperty("hw_sc.build.platform.version", "3.0.0"));
        assertEquals(XiaomiAdapter.class, resolveWithProperty("ro.miui.ui.version.name", "V14"));
        assertEquals(VivoAdapter.class, resolveWithProperty("ro.vivo.os.version", "13"));
        assertEquals(OppoAdapter.class, resolveWithProperty("ro.build.version.opporom", "V13"));
        assertEquals(PrizeAdapter.class, resolveWithProperty("ro.odm.manufacturer", "prize"));
        assertEquals(FreemeAdapter.class, resolveWithProperty("ro.build.freeme.label", "FreemeOS"));
        // A null key returns an empty string, not the fallback that was given.
        assertEquals("", DeviceAdapterFactory.getSystemProperty(null, "fallback"));
    }

    @Test
    public void coolpadPackageWinsOverMeizuAndTheChoiceIsCached() {
        install("com.coolpad.deviceidsupport");
        assertEquals(CoolpadAdapter.class, resolve("Meizu", "meizu"));
        // Changing the brand without clearing the cache still returns the same adapter class.
        ShadowBuild.setBrand("samsung");
        assertSame(CoolpadAdapter.class, DeviceAdapterFactory.resolveAdapter(RuntimeEnvironment.getApplication()).getClass());
    }

    @Test
    public void huaweiServicePackageIsTheFirstInstalledElseHwid() {
        Context context = RuntimeEnvironment.getApplication();
        // With no candidate package installed, the fixed default name comes back.
        assertEquals("com.huawei.hwid", DeviceAdapterFactory.getHuaweiServicePackage(context));
        install("com.huawei.hwid.tv");
        install("com.huawei.hms");
        // With both candidates installed, this one is returned, so the factory ranks it ahead of
        // the other.
        assertEquals("com.huawei.hms", DeviceAdapterFactory.getHuaweiServicePackage(context));
        // An empty name or a null context gives false rather than an exception.
        assertFalse(DeviceAdapterFactory.isPackageInstalled(context, ""));
        assertFalse(DeviceAdapterFactory.isPackageInstalled(null, "com.huawei.hms"));
    }
}
