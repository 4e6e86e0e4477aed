/*
 * Supplies the dependency graph with the Application and the SDK object it was constructed with,
 * plus the objects derived from them: the application context, the connectivity service and a
 * video cache bound to the application.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

/**
 * Provides the application the video SDK runs in, and what comes from it.
 */
public class YVideoSdkAppModule {

    private final YVideoSdk videoSdk;
    private final Application application;

    public YVideoSdkAppModule(YVideoSdk videoSdk, Application application) {
        this.videoSdk = videoSdk;
        this.application = application;
    }

    Application getApp() {
        return application;
    }

    /**
     * Returns the application context rather than the Application, so objects built from it cannot
     * hold an activity.
     */
    Context getContext() {
        return application.getApplicationContext();
    }

    /**
     * The graph fills the context argument from getContext. The cast assumes the platform returns
     * a ConnectivityManager for this service name.
     */
    ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates a new cache on every call; only the graph's scoping makes it a single shared
     * instance.
     */
    VideoCacheManager provideVideoCacheManager() {
        return new VideoCacheManager(application);
    }

    YVideoSdk provideVideoSdk() {
        return videoSdk;
    }
}
