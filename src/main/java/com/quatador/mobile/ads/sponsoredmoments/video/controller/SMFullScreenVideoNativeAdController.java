package com.quatador.mobile.ads.sponsoredmoments.video.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.video.view.SMFullScreenVideoAdPlayerActivity;

/**
 * This API allows publisher to launch a native video ad in fullscreen mode
 * Usage Example-
 *
 * SMFullScreenVideoNativeAdController.getInstance()
 *      .setNativeAdUnit(smNativeAd/ySmNativeAd)
 *      .setSplitViewEnabled(false) //optional.
 *      .setAutoPlayOverride(true)  //optional
 *      .setQuartileVideoBeacons(quartileVideoBeacons) //optional
 *      .play(context);
 */
public final class SMFullScreenVideoNativeAdController {
    private static final String TAG = "SMFullScreenVideoNativeAdController";

    /**
     * Created in the static block and replaced by the controller that last called play(). The
     * player activity reads the ad unit and every option
     * from this shared instance, so values set here stay in place until they are set again.
     */
    private static SMFullScreenVideoNativeAdController instance;
    private boolean autoPlayOverride = false;
    private QuartileVideoBeacon quartileVideoBeacons;
    private boolean splitViewEnabled = true;
    private YahooNativeAdUnit yNativeAdUnit;
    private SMNativeAd smNativeAdUnit;

    static {
        instance = new SMFullScreenVideoNativeAdController();
    }

    /**
     * Private constructor for internal use
     */
    private SMFullScreenVideoNativeAdController() {
    }

    /**
     * Use this constructor to play video ad in full screen /split screen mode
     * @param ySmNativeAdUnit - must be a video ad
     * @throws IllegalArgumentException
     */
    public SMFullScreenVideoNativeAdController(final YahooNativeAdUnit ySmNativeAdUnit) throws
            IllegalArgumentException {
        // media type 1 is video
        if (ySmNativeAdUnit.getMediaType() != 1) {
            // The public constructor applies the same video check as
            // setNativeAdUnit(YahooNativeAdUnit), but it fills only this new object, not the
            // shared instance.
            final String errorMessage = "The native ad unit object should be a video ad";
            Log.w(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        this.yNativeAdUnit = ySmNativeAdUnit;
    }

    /**
     * return singleton instance of the controller
     */
    public static SMFullScreenVideoNativeAdController getInstance() {
        return instance;
    }

    /**
     * Set the ad unit before calling this. The activity reads it from getInstance() and finishes
     * at once if both units are null. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * activity.
     */
    public void play(final Context context) {
        if (context != null) {
            instance = this;
            final Intent intent = SMFullScreenVideoAdPlayerActivity.newIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.w(TAG, "Context is null. can't play video ad in full screen");
        }
    }

    public boolean getAutoPlayOverride() {
        return autoPlayOverride;
    }

    public boolean getIsSplitViewEnabled() {
        return splitViewEnabled;
    }

    public QuartileVideoBeacon getQuartileVideoBeacons() {
        return quartileVideoBeacons;
    }

    public SMNativeAd getSMNativeAdUnit() {
        return smNativeAdUnit;
    }

    public YahooNativeAdUnit getYNativeAdUnit() {
        return yNativeAdUnit;
    }

    /**
     * Use this api to play video ad in full screen /split screen mode
     * @param smNativeAdUnit - must be a video ad
     * @throws IllegalArgumentException
     */
    public SMFullScreenVideoNativeAdController setNativeAdUnit(final SMNativeAd smNativeAdUnit) throws
            IllegalArgumentException {
        if (!smNativeAdUnit.isVideoAd()) {
            final String errorMessage = "The native ad unit object should be a video ad";
            Log.w(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Only one unit is held at a time. Setting one clears the other, so the activity sees a
        // single source.
        this.yNativeAdUnit = null;
        this.smNativeAdUnit = smNativeAdUnit;
        return this;
    }

    /**
     * Use this api to play video ad in full screen /split screen mode
     * @param ySmNativeAdUnit - must be a video ad
     * @throws IllegalArgumentException
     */
    public SMFullScreenVideoNativeAdController setNativeAdUnit(final YahooNativeAdUnit ySmNativeAdUnit) throws
            IllegalArgumentException {
        // media type 1 is video
        if (ySmNativeAdUnit.getMediaType() != 1) {
            final String errorMessage = "The native ad unit object should be a video ad";
            Log.w(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Clears the SMNativeAd so the activity does not pick up a unit left over from an earlier
        // call.
        this.smNativeAdUnit = null;
        this.yNativeAdUnit = ySmNativeAdUnit;
        return this;
    }

    /**
     * These options are never reset after play(). An option left unset keeps whatever value the
     * previous ad used.
     */
    public SMFullScreenVideoNativeAdController setAutoPlayOverride(final boolean autoPlayOverride) {
        this.autoPlayOverride = autoPlayOverride;
        return this;
    }

    public SMFullScreenVideoNativeAdController setQuartileVideoBeacons(final QuartileVideoBeacon quartileVideoBeacons) {
        this.quartileVideoBeacons = quartileVideoBeacons;
        return this;
    }

    public SMFullScreenVideoNativeAdController setSplitViewEnabled(final boolean splitViewEnabled) {
        this.splitViewEnabled = splitViewEnabled;
        return this;
    }

}
