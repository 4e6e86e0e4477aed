/*
 * Keeps one shared set of references to a playable ad's views: its container, web view,
 * tap-to-play image and click overlay. setPlayableViews looks them up under a root view, and
 * attachWebView then adds the other three views to the container in a fixed stacking order. Until
 * setPlayableViews runs, attachWebView does nothing and getPlayableWebview returns null.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.R;

public class PlayableWebSingleton {
    private static PlayableWebSingleton instance = new PlayableWebSingleton();
    private ViewGroup adContainer;
    private WebView playableWebView;
    private ImageView tapToPlayImage;
    private View clickOverlay;

    public static PlayableWebSingleton getInstance() {
        return instance;
    }

    public void setPlayableViews(View rootView) {
        adContainer = rootView.findViewById(R.id.playable_moments_ad_container);
        playableWebView = rootView.findViewById(R.id.playable_moments_webview);
        tapToPlayImage = rootView.findViewById(R.id.tap_to_play);
        clickOverlay = rootView.findViewById(R.id.playable_moments_webview_click);
    }

    private PlayableWebSingleton() {
    }

    public void attachWebView() {
        if (adContainer != null && playableWebView != null &&
                tapToPlayImage != null && clickOverlay != null) {
            // Indices 0 to 2 put the web view at the bottom and the overlay on top; each view must
            // have no parent here, because addView throws otherwise.
            adContainer.addView(playableWebView, 0);
            adContainer.addView(tapToPlayImage, 1);
            adContainer.addView(clickOverlay, 2);
        }
    }

    public WebView getPlayableWebview() {
        if (playableWebView != null) {
            return playableWebView;
        }

        return null;
    }
}
