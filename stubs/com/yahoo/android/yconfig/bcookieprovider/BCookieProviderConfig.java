// Stand-in for the remote-config hook of the maker's browser-cookie-provider SDK (BCookieProviderConfig of the yconfig add-ons), which no
// registry serves; written from its one caller, JalnoRelApplication. That SDK is not rebuilt: the
// application calls initialize(...) once at start, and nothing is registered.
package com.yahoo.android.yconfig.bcookieprovider;

import android.content.Context;

public final class BCookieProviderConfig {
    private static final BCookieProviderConfig INSTANCE = new BCookieProviderConfig();

    private BCookieProviderConfig() {
    }

    public static BCookieProviderConfig getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
