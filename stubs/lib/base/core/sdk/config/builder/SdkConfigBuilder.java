/*
 * Stand-in for the maker's game SDK config builder (lib.base.core, not served): keeps what it is given.
 */
package lib.base.core.sdk.config.builder;

import android.content.Context;

public class SdkConfigBuilder {
    public final Context context;
    public String sdkSetting;

    public SdkConfigBuilder(Context context) {
        this.context = context;
    }

    public SdkConfigBuilder setSdkSetting(String sdkSetting) {
        this.sdkSetting = sdkSetting;
        return this;
    }

    public SdkConfigBuilder build() {
        return this;
    }
}
