/*
 * Stand-in for the maker's game loader (com.fc.tjlib, not served): keeps the config it is given.
 */
package com.fc.tjlib.apploader;

import com.fc.tjlib.apploader.config.LoaderConfig;

public class AppLoader {
    private static LoaderConfig config;

    public static void init(LoaderConfig loaderConfig) {
        config = loaderConfig;
    }
}
