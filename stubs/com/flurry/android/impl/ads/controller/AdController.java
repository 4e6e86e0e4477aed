// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the state of one served ad.
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.vast.VASTManager;
import com.flurry.android.impl.ads.video.ads.VideoState;

import java.util.List;

public class AdController {

    private final String adSpace;
    private final AdUnitData adUnitData;
    private final AdFrame adFrame;
    private VideoState videoState = new VideoState();
    private VASTManager vastData;

    public AdController(String adSpace, AdUnitData adUnitData, AdFrame adFrame) {
        this.adSpace = adSpace;
        this.adUnitData = adUnitData;
        this.adFrame = adFrame;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public AdUnitData getAdUnitData() {
        return adUnitData;
    }

    public AdFrame getAdFrame() {
        return adFrame;
    }

    public List<NativeAsset> getNativeAdAssets() {
        return adUnitData.getNativeAdAssets();
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public void setVideoState(VideoState videoState) {
        this.videoState = videoState;
    }

    public VASTManager getVASTData() {
        return vastData;
    }
}
