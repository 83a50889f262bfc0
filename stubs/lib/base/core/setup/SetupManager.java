/*
 * Stand-in for the maker's game SDK setup (lib.base.core, not served): keeps the config it is given.
 */
package lib.base.core.setup;

import lib.base.core.setup.config.SetupConfig;

public class SetupManager {
    private static SetupConfig config;

    public static void init(SetupConfig setupConfig) {
        config = setupConfig;
    }
}
