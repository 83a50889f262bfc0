/*
 * Sets up the app's libraries at startup and offers helpers to start or stop FrontService and to
 * load the X5 web core off the calling thread. initApp must run first. It stores the shared
 * context in AppContextHolder, copies manifest metadata and channel values into AppConfig, and
 * then configures the setup, SDK and loader libraries. Full analytics starts only once the stored
 * protocol-agreement flag is true; until then only preInit runs. initUmengAnalytics and the X5
 * helpers read the context that initApp stored.
 */
package com.syrenex.app.util;

import lib.base.core.app.MetaDataReader;
import lib.base.core.event.EventRegistry;
import lib.base.core.log.AppLog;
import lib.base.core.prefs.PreferenceStore;
import lib.base.core.sdk.SdkManager;
import lib.base.core.sdk.config.builder.SdkConfigBuilder;
import lib.base.core.setup.SetupManager;
import lib.base.core.setup.config.SetupConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fc.tjlib.apploader.AppLoader;
import com.fc.tjlib.apploader.config.LoaderConfig;
import com.fc.tjlib.base.AppContextHolder;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.syrenex.app.config.AppConfig;

import java.util.HashMap;

public class SdkInitializer {

    public static void initApp(Context context) {

        PreferenceStore.getInstance().putString("web_appVersion", "4.8_o121");

        // Must come before initUmengAnalytics and initX5Core, both of which read the context back
        // through AppContextHolder.getContext().
        AppContextHolder.init(context.getApplicationContext());

        // Called only to obtain the shared EventRegistry instance early; the return value is
        // discarded.
        EventRegistry.getInstance();

        SetupConfig.Builder builder = new SetupConfig.Builder(context.getApplicationContext());
        builder.setMode(1);
        SetupManager.init(builder.build());

        // These AppConfig values are read later by initUmengAnalytics. FrontService also builds
        // its channel id from AppConfig.gameId, so they need to be set before that service is
        // created.
        AppConfig.umengAppKey = MetaDataReader.getString("UMENG_APPKEY");
        AppConfig.appId = MetaDataReader.getString("APP_ID");
        AppConfig.appToken = MetaDataReader.getString("APP_TOKEN");
        AppConfig.baseUrl = MetaDataReader.getString("BASE_URL");
        AppConfig.gameId = WalleChannelReader.get(context, "gameID");
        AppConfig.channel = WalleChannelReader.get(context, "channel");
        AppConfig.gameCode = WalleChannelReader.get(context, "gameCode");

        // preInit takes only the key and channel. The full UMConfigure.init is deferred until the
        // user has agreed.
        UMConfigure.preInit(context.getApplicationContext(), AppConfig.umengAppKey, AppConfig.channel);

        // The flag defaults to false when never stored, so a first launch before agreement skips
        // full analytics. initUmengAnalytics can be called on its own once agreement is given.
        if (PreferenceStore.getInstance().getBoolean("userHasAgreeProtocol", false)) {
            initUmengAnalytics();
        }

        /**
         * 初始化sdk 参数
         */
        SdkConfigBuilder sdkConfigBuilder = new SdkConfigBuilder(context.getApplicationContext());
        // AppConfig.sdkSetting is not assigned in this method; both SdkManager and AppLoader
        // receive whatever value it already holds.
        sdkConfigBuilder.setSdkSetting(AppConfig.sdkSetting);
        SdkManager.init(sdkConfigBuilder.build());

        /**
         * 初始化游戏启动器sdk，参数
         */
        LoaderConfig.Builder loaderBuilder = new LoaderConfig.Builder(context.getApplicationContext());
        loaderBuilder.setMode(2);
        loaderBuilder.setType(1);
        loaderBuilder.setTimeout(10000);
        loaderBuilder.setSdkSetting(AppConfig.sdkSetting);
        loaderBuilder.setEnabled(false);
        // The loader is configured with setEnabled(false) before being passed to AppLoader.init.
        AppLoader.init(loaderBuilder.build());
    }

    /**
     * Depends on AppContextHolder and the AppConfig key and channel filled in by initApp. Calling
     * this first would pass an unset context and null values.
     */
    public static void initUmengAnalytics() {
        UMConfigure.init(AppContextHolder.getContext(),
                AppConfig.umengAppKey,
                AppConfig.channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                null);

        /**
         * 设置page页面收集模式为自动采集
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * initTbsSettings is applied before initX5Environment so that the settings are in place when
     * the core loads. setDownloadWithoutWifi(true) also lets the core download over mobile data.
     */
    private static void initX5Core() {
        //x5内核进行优化配置
        HashMap<String, Object> settingMap = new HashMap<>();
        settingMap.put("use_speedy_classloader", true);
        settingMap.put("use_dexloader_service", false);
        QbSdk.initTbsSettings(settingMap);

        QbSdk.setDownloadWithoutWifi(true);

        //x5内核初始化回调
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                AppLog.log("x5 onCoreInitFinished()");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                AppLog.log("web x5 onViewInitFinished : " + success + ",time:" +
                        System.currentTimeMillis());
                // The outcome is reported only through EventRegistry event 14: second argument 1
                // on success and 0 on failure, with the remaining arguments always 0 and null.
                if (success) {
                    //x5内核加载成功
                    EventRegistry.getInstance().sendEvent(14, 1, 0, null);
                } else {
                    //x5内核加载失败
                    EventRegistry.getInstance().sendEvent(14, 0, 0, null);
                }
            }
        };

        // The application context is used so the library keeps no reference to an activity.
        QbSdk.initX5Environment(AppContextHolder.getContext().getApplicationContext(), cb);
    }

    /****
     * 将x5内核在后台多线程中进行初始化
     */
    public static void initX5InBackground() {
        //后台线程中进行x5等待初始化的预加载操作
        AppLog.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on AppLog's executor so the caller's thread is not blocked. Results arrive
                // later through the callback rather than as a return value.
                initX5Core();
            }
        });
    }


    /**
     * 开启前台服务
     */
    public static void startFrontService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FrontService.class);
        // On Android O and later, startForegroundService obliges the service to call
        // startForeground soon, which FrontService does in onStartCommand. Older versions use a
        // plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopFrontService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FrontService.class);
        // Stopping the service triggers FrontService.onDestroy, which removes its channel or
        // notification.
        context.stopService(intent);
    }

}
