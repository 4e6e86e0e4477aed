// Stand-in for the remote-config hook of the maker's analytics-platform SDK (PlatformsConfig of the yconfig add-ons), which no
// registry serves; written from its one caller, JalnoRelApplication. That SDK is not rebuilt: the
// application calls initialize(...) once at start, and nothing is registered.
package com.yahoo.android.yconfig.analytics;

import android.content.Context;

public final class PlatformsConfig {
    private static final PlatformsConfig INSTANCE = new PlatformsConfig();

    private PlatformsConfig() {
    }

    public static PlatformsConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
