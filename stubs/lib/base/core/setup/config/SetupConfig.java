/*
 * Stand-in for the maker's game SDK setup config (lib.base.core, not served): keeps what it is given.
 */
package lib.base.core.setup.config;

import android.content.Context;

public class SetupConfig {
    public Context context;
    public int mode;

    public static class Builder {
        private final SetupConfig config = new SetupConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public SetupConfig build() {
            return config;
        }
    }
}
