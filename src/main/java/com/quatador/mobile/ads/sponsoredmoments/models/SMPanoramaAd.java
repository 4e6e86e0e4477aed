/*
 * Adds to SMAd a panorama URL, its destination URL and a downloaded bitmap. For each ad source
 * there are two constructors. One takes both URLs from the ad itself after super; the other also
 * sets a hotspot map and uses the URLs passed in. downloadPanoImage starts the load, and its
 * callback is the only code that fills the bitmap and sets the flag. Callers therefore check
 * isPanoImageDownloaded before calling getPanoImageBitmap, which returns null until then.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.HashMap;

/**
 * A 360 moments ad. Without a panorama URL the portrait image is the panorama and the ad's click
 * URL its destination. The panorama image is downloaded ahead, like SMAd.downloadImage.
 */
public class SMPanoramaAd extends SMAd {
    private String panoImageUrl;
    private String panoImageDestinationUrl;
    private Bitmap panoImageBitmap;
    /**
     * Nothing here resets it: a later downloadPanoImage keeps it true and swaps in the new bitmap
     * only when that load delivers one.
     */
    private boolean panoImageDownloaded;

    public SMPanoramaAd(YahooNativeAdUnit yahooAdUnit) {
        super(yahooAdUnit);
        panoImageUrl = getPortraitImageUrl();
        panoImageDestinationUrl = mCTAUrlString;
    }

    /**
     * clickUrl becomes the destination and panoramaUrl the image to download; neither falls back
     * to the ad's own URLs.
     */
    public SMPanoramaAd(YahooNativeAdUnit yahooAdUnit, HashMap<Integer, Hotspot> hotspotMap, String clickUrl,
            String panoramaUrl) {
        super(yahooAdUnit);
        setHotspotMap(hotspotMap);
        panoImageUrl = panoramaUrl;
        panoImageDestinationUrl = clickUrl;
    }

    public SMPanoramaAd(SMNativeAd smNativeAd) {
        super(smNativeAd);
        panoImageUrl = getPortraitImageUrl();
        panoImageDestinationUrl = mCTAUrlString;
    }

    public SMPanoramaAd(SMNativeAd smNativeAd, HashMap<Integer, Hotspot> hotspotMap, String clickUrl,
            String panoramaUrl) {
        super(smNativeAd);
        setHotspotMap(hotspotMap);
        panoImageUrl = panoramaUrl;
        panoImageDestinationUrl = clickUrl;
    }

    /** Asynchronous: isPanoImageDownloaded turns true when the bitmap arrives. */
    public void downloadPanoImage(Context context) {
        GlideCustomTarget glideCustomTarget = new GlideCustomTarget(new GlideResourceReadyCallBack() {
            @Override
            public void onResourceReady(Bitmap resource) {
                panoImageBitmap = resource;
                panoImageDownloaded = true;
                Log.d("SMPanoramaAd", "Panorama image loaded");
            }

            @Override
            public void onResourceReady(Bitmap resource, ImageView imageView, HotpsotIconDrawable hotpsotIconDrawable) {
                // Not needed here: only the bitmap is kept
            }
        });
        // The request loads panoImageUrl as a Bitmap with the shared options from MiscUtils and
        // returns at once; if no bitmap arrives, the flag stays false.
        Glide.with(context)
                .asBitmap()
                .load(panoImageUrl)
                .apply(MiscUtils.getRequestOptions())
                .into(glideCustomTarget);
    }

    public boolean isPanoImageDownloaded() {
        return panoImageDownloaded;
    }

    public Bitmap getPanoImageBitmap() {
        return panoImageBitmap;
    }

    public String getPanoImageDestinationUrl() {
        return panoImageDestinationUrl;
    }
}
