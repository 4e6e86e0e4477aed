/*
 * Lists the objects the video SDK's dependency graph hands to code outside it: system services,
 * the application context, feature settings, the video cache, the HTTP client, the SDK object, its
 * thread pool, error codes and configuration. Callers fetch them through these getters instead of
 * building their own.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

/**
 * What the video SDK's component hands out, one instance each for its lifetime.
 */
public interface YVideoSdkComponent {

    ConnectivityManager getConnectivityManager();

    /**
     * Provided as the application context by YVideoSdkAppModule.getContext, not an activity
     * context.
     */
    Context getContext();

    FeatureManager getFeatureManager();

    boolean getIsYCrashManagerAvailable();

    VideoCacheManager getVideoCacheManager();

    YVideoOkHttp getVideoOkHtttp();

    YVideoSdk getVideoSdk();

    VideoSdkThreadPool getVideoSdkThreadPool();

    YVideoErrorCodes getYVideoErrorCodes();

    /**
     * Returns an OathVideoConfig; CommonModule.provideYVideoSdkOptions builds this type by reading
     * YVideoSdk.getConfig().
     */
    OathVideoConfig getYVideoSdkOptions();
}
