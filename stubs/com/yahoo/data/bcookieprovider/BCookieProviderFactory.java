// Stand-in for the maker's absent library bcookieprovider, written from its callers: one provider
// for the app.
package com.yahoo.data.bcookieprovider;

import android.content.Context;

import java.util.Properties;

public final class BCookieProviderFactory {

    /** The property that, set to true, marks the device as opted out of targeting. */
    private static final String OPTION_TARGETING_OPT_OUT = "ConfigOptionTargetingOptOut";

    private static BCookieProvider provider;

    private BCookieProviderFactory() {
    }

    public static synchronized BCookieProvider getDefault(Context context) {
        if (provider == null) provider = new BCookieProvider(context);
        return provider;
    }

    public static synchronized BCookieProvider getConfiguredDefault(Context context, Properties properties) {
        BCookieProvider provider = getDefault(context);
        if (properties != null && properties.get(OPTION_TARGETING_OPT_OUT) instanceof Boolean) {
            provider.setOptedOut((Boolean) properties.get(OPTION_TARGETING_OPT_OUT));
        }
        return provider;
    }
}
