/*
 * Plays the video ad held by the shared controller in its own activity. onCreate reads the ad unit
 * and options from SMFullScreenVideoNativeAdController.getInstance(), picks a video URL, and has
 * VideoPlayerViewHelper build the player view. It then gives that view to an
 * SMFullScreenVideoAdSplitView together with the ad's click URL. An SMAdManager flag decides
 * whether the SMNativeAd or the YahooNativeAdUnit is read. onConfigurationChanged later moves the
 * video between full screen and the split layout as the device rotates.
 */
package com.quatador.mobile.ads.sponsoredmoments.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Assets;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.MediaInfo;
import com.quatador.mobile.ads.sponsoredmoments.video.VideoPlayerViewHelper;
import com.quatador.mobile.ads.sponsoredmoments.video.controller.SMFullScreenVideoNativeAdController;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

import java.util.List;

public final class SMFullScreenVideoAdPlayerActivity extends Activity {

    private static final String TAG = "SMFullScreenVideoAdPlayerActivity";

    /**
     * Read once when the activity object is constructed; it picks which of the controller's two ad
     * fields onCreate uses, and the other field is ignored even if set.
     */
    private boolean nativeAdProvidersEnabled = SMAdManager.getInstance().isNativeAdProvidersEnabled();

    private SMFullScreenVideoNativeAdController controller;

    private SMFullScreenVideoAdSplitView splitView;
    private FrameLayout videoContainer;
    private PlayerView playerView;
    private VideoPlayerViewHelper videoPlayerHelper;

    public static Intent newIntent(final Context context) {
        return new Intent(context, SMFullScreenVideoAdPlayerActivity.class);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the video takes the whole layout and the page is hidden. Any other
        // orientation re-adds the same container through addVideoLayout, which picks split, offset
        // or full-screen placement from the split view's state, and then shows the page again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splitView.showVideoFullScreen();
            splitView.hideWebView();
        } else {
            splitView.addVideoLayout(videoContainer);
            splitView.showWebView();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        controller = SMFullScreenVideoNativeAdController.getInstance();

        final YahooNativeAdUnit yNativeAdUnit = controller.getYNativeAdUnit();
        final SMNativeAd smNativeAd = controller.getSMNativeAdUnit();

        // With providers enabled only the SMNativeAd is required, otherwise only the
        // YahooNativeAdUnit. If the required one is missing, the activity ends before any view is
        // built.
        if (nativeAdProvidersEnabled ? smNativeAd == null : yNativeAdUnit == null) {
            Log.e(TAG, "No native ad unit object found. Can't launch activity");
            finish();
            return;
        }

        // Only IllegalArgumentException is caught here, and it ends the activity; any other
        // exception thrown while building the player or views propagates.
        try {
            videoContainer = new FrameLayout(this);

            String vastVideoUrl = "";

            // The wrapped Yahoo unit's video URL wins; otherwise the URL of the first media info
            // of the first video asset is used. If neither exists, the URL stays empty.
            if (nativeAdProvidersEnabled) {
                //yahoo native units
                if (smNativeAd.getYahooNativeAdUnit() != null) {
                    vastVideoUrl = smNativeAd.getYahooNativeAdUnit().getVideoSection().getURL().toString();
                } else if (smNativeAd.getVideoAssets() != null && !smNativeAd.getVideoAssets().isEmpty()) {
                    final List<MediaInfo> mediaInfos = ((Assets) smNativeAd.getVideoAssets().get(0)).getMediaInfo();
                    if (mediaInfos != null && !mediaInfos.isEmpty()) {
                        vastVideoUrl = mediaInfos.get(0).getUrl();
                    }
                }
            } else {
                vastVideoUrl = yNativeAdUnit.getVideoSection().getURL().toString();
            }

            // Auto-play override and quartile beacons are taken from the controller as the
            // publisher last set them.
            videoPlayerHelper = new VideoPlayerViewHelper(this, vastVideoUrl, controller
                    .getAutoPlayOverride(), controller.getQuartileVideoBeacons(), null, null);

            playerView = videoPlayerHelper.createVideoSDKPlayer();

            videoContainer.addView(playerView);

            splitView = new SMFullScreenVideoAdSplitView(this);
            splitView.setClickUrl(nativeAdProvidersEnabled ? smNativeAd.getClickUrl() : yNativeAdUnit.getClickUrl());
            // Must follow setClickUrl, because initialize creates the web view and starts loading
            // the click URL straight away.
            splitView.initialize(videoContainer, controller.getIsSplitViewEnabled());
            setContentView(splitView);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unable to create the native video ad controller. Can't launch activity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
