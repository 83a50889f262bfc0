package com.syrenex.app;

import android.app.Application;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.util.SdkInitializer;

import lib.base.core.prefs.PreferenceStore;

/**
 * The app's start: reads the settings, initialises the SDKs and starts the X5 init in the
 * background.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, before the stored X5 result is read and before the X5 init starts.
        SdkInitializer.initApp(this);
        // The X5 result stored by an earlier launch, so this one need not wait for it.
        AppConfig.x5Result = PreferenceStore.getInstance().getInt("x5init", -1);
        // Started last, so this launch works from the stored result while the new one is found.
        SdkInitializer.initX5InBackground();
    }
}
