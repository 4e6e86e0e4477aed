// Stand-in for the remote-config hook of the maker's privacy SDK (PrivacyConfig of the yconfig add-ons), which no
// registry serves; written from its one caller, JalnoRelApplication. That SDK is not rebuilt: the
// application calls initialize(...) once at start, and nothing is registered.
package com.yahoo.android.yconfig.privacy;

import android.content.Context;

public final class PrivacyConfig {
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();

    private PrivacyConfig() {
    }

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
