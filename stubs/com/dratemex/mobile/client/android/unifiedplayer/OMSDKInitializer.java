// Stand-in for the initializer of the Open Measurement (ad viewability) SDK, an ad service that is
// not rebuilt: initializing only marks the one attempt made; the SDK never becomes active and its
// status reads 0 (unavailable).
package com.dratemex.mobile.client.android.unifiedplayer;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

public class OMSDKInitializer {

    public static final OMSDKInitializer INSTANCE = new OMSDKInitializer();

    public static boolean wasOneTimeInitializationInvoked = false;

    public boolean isOMSDKActive() {
        return false;
    }

    public void initialize(FeatureManager featureManager, Context context, String siteId, LogWarning logWarning) {
        wasOneTimeInitializationInvoked = true;
    }

    public int getOMStatus() {
        return 0;
    }
}
