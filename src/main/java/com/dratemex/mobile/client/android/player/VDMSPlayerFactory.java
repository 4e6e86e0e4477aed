package com.dratemex.mobile.client.android.player;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper;

import okhttp3.OkHttpClient;

/**
 * Factory class to create instances of {@link VDMSPlayer}.
 */
public class VDMSPlayerFactory {

    /**
     * private constructor
     */
    private VDMSPlayerFactory() {
        // nothing to do
    }

    /**
     * Create an instance of VDMSPlayer with the default configuration.
     *
     * @param context environment context. e.g. - Activity
     * @return a new VDMSPlayer Instance
     */
    public static VDMSPlayer newVDMSPlayer(final Context context) {
        // Uses the implementation's single-argument constructor and its defaults.
        return new VDMSPlayerImpl(context);
    }

    /**
     * Create an instance of a VDMSPlayer with the following configuration. The {@link PlayerConfig} object
     * determines the configuration of the VDMS Player instance.
     *
     * @param context environment context. e.g. - Activity
     * @param config non-null instance of a player configuration
     * @return a new VDMSPlayer Instance
     */
    public static VDMSPlayer newVDMSPlayer(final Context context, final PlayerConfig config) {
        // The config is passed through as given. The documentation requires it to be non-null.
        return new VDMSPlayerImpl(context,config);
    }

    /**
     * Create an instance of a VDMSPlayer with the default {@link PlayerConfig} and the given
     * OkHttpClient.
     *
     * @param context environment context. e.g. - Activity
     * @param okHttpClient OkHttpClient instance
     * @return a new VDMSPlayer Instance
     */
    public static VDMSPlayer newVDMSPlayer(final Context context, final OkHttpClient okHttpClient) {
        // Uses PlayerConfig.DEFAULT and passes null for the second and fourth constructor
        // arguments. Only the HTTP client is customised.
        return new VDMSPlayerImpl(context,null, PlayerConfig.DEFAULT,null, okHttpClient);
    }

    /**
     * Create an instance of a VDMSPlayer with the default {@link PlayerConfig}, the given
     * OkHttpClient and the given PalManagerWrapper.
     *
     * @param context environment context. e.g. - Activity
     * @param okHttpClient OkHttpClient instance
     * @param palManagerWrapper PalManagerWrapper instance
     * @return a new VDMSPlayer Instance
     */
    public static VDMSPlayer newVDMSPlayer(final Context context, @Nullable final OkHttpClient okHttpClient,final PalManagerWrapper palManagerWrapper) {
        // Same as the OkHttpClient overload, plus the PalManagerWrapper. okHttpClient may be null
        // here.
        return new VDMSPlayerImpl(context, null, PlayerConfig.DEFAULT, null, okHttpClient, palManagerWrapper);
    }
}
