// Stand-in for the remote-config hook of the maker's push-messaging SDK (ShadowfaxConfig of the yconfig add-ons), which no
// registry serves; written from its one caller, JalnoRelApplication. That SDK is not rebuilt: the
// application calls initialize(...) once at start, and nothing is registered.
package com.yahoo.android.yconfig.shadowfax;

import android.content.Context;

public final class ShadowfaxConfig {
    private static final ShadowfaxConfig INSTANCE = new ShadowfaxConfig();

    private ShadowfaxConfig() {
    }

    public static ShadowfaxConfig getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
