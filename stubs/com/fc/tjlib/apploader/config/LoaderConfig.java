/*
 * Stand-in for the maker's game loader config (com.fc.tjlib, not served): keeps what it is given.
 */
package com.fc.tjlib.apploader.config;

import android.content.Context;

public class LoaderConfig {
    public Context context;
    public int mode;
    public int type;
    public int timeout;
    public String sdkSetting;
    public boolean enabled;

    public static class Builder {
        private final LoaderConfig config = new LoaderConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setType(int type) {
            config.type = type;
            return this;
        }

        public Builder setTimeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder setSdkSetting(String sdkSetting) {
            config.sdkSetting = sdkSetting;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public LoaderConfig build() {
            return config;
        }
    }
}
