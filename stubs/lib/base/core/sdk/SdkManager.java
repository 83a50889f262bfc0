/*
 * Stand-in for the maker's game SDK (lib.base.core, not served): keeps the config it is given.
 */
package lib.base.core.sdk;

import lib.base.core.sdk.config.builder.SdkConfigBuilder;

public class SdkManager {
    private static SdkConfigBuilder config;

    public static void init(SdkConfigBuilder sdkConfig) {
        config = sdkConfig;
    }
}
