/*
 * Supplies the video SDK's shared services to its dependency graph. Each provide method builds a
 * new object on every call, except provideYVideoSdkOptions, which reads the SDK's existing config.
 * It also passes along the existing SapiOkHttp client. Feature settings are built with the player
 * SDK's feature set name and version. The setup listener passed to the constructor goes to the
 * feature provider and is told when configuration loading ends.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

/**
 * Provides the video SDK's feature settings (whose loading ends in the listener given here), its
 * error codes, its options and its HTTP client.
 */
public class CommonModule {

    /**
     * Kept only so that provideFeatureManager can pass it to each OathFeatureProvider it creates.
     */
    private final FeatureProvider.ConfigSetupListener configSetupListener;

    public CommonModule(FeatureProvider.ConfigSetupListener configSetupListener) {
        this.configSetupListener = configSetupListener;
    }

    /**
     * Returns a new FeatureManager over a new OathFeatureProvider on every call. Only one is
     * shared if the graph scopes this binding.
     */
    FeatureManager provideFeatureManager(Context context) {
        return new FeatureManager(context, new OathFeatureProvider(context, configSetupListener,
                UnifiedPlayerSdk.SDK_FEATURE_SET_NAME, UnifiedPlayerSdk.SDK_FEATURE_SET_VERSION));
    }

    MediaItemDelegate provideMediaItemDelegate() {
        return new SapiMediaItemDelegate();
    }

    YAudioManager provideAudioManager(Context context) {
        return new YAudioManager(context);
    }

    YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        return new YVideoErrorCodes(context);
    }

    /**
     * Returns the config the SDK already holds instead of creating one, so changes made through
     * the SDK appear here too.
     */
    OathVideoConfig provideYVideoSdkOptions(YVideoSdk videoSdk) {
        return videoSdk.getConfig();
    }

    /**
     * The client the video API's requests share, which the player SDK's start sets up.
     */
    YVideoOkHttp provideVideoOkHttp() {
        // Wraps the existing SapiOkHttp client instead of building a new one, so its interceptors
        // and timeouts also apply to video requests.
        return new YVideoOkHttp(SapiOkHttp.getInstance().getClient());
    }

    boolean provideIsYCrashManager() {
        return true;
    }
}
