// Stand-in for the maker's absent ads library (flurry ymadlite), written from its callers: the
// full-screen player of a video ad. No ad service is rebuilt and no ad unit exists, so there is
// nothing to play.
package com.flurry.android.ymadlite.widget.video;

import android.content.Context;

import com.flurry.android.internal.YahooNativeAdUnit;

public class FullScreenVideoNativeAdController {

    public FullScreenVideoNativeAdController(YahooNativeAdUnit adUnit) {
    }

    public void setSplitViewEnabled(boolean enabled) {
    }

    public void setAutoPlayEnabled(boolean enabled) {
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void setDefaultOverlayProvider(String replayText, String errorText, String callToActionText) {
    }

    public void play(Context context) {
    }
}
