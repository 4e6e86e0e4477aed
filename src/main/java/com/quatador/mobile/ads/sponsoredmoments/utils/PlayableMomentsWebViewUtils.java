/*
 * Sets up a WebView for playable ad content and sends store links out of it only after a recent
 * user touch. The touch listener writes the time of each touch into a static field shared by every
 * WebView set up here. Before opening a market: or Play Store web link, the WebViewClient reads
 * that field and then clears it. Any other URL loads in the same WebView.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

public class PlayableMomentsWebViewUtils {
    /**
     * Zero means no pending touch.
     */
    private static long lastTouchTime = 0;

    static long getLastTouchTime() {
        return lastTouchTime;
    }

    static void setLastTouchTime(long lastTouchTime) {
        PlayableMomentsWebViewUtils.lastTouchTime = lastTouchTime;
    }

    public static void setupWebView(@Nullable WebView webView, @NonNull String url) {
        if (webView == null) {
            return;
        }

        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode scales the page to the view width. JavaScript and DOM
        // storage are enabled.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {

            private boolean wasRecentlyTouched() {
                // Elapsed milliseconds are divided by 2000, so the limit of 2 allows 4000 ms. A
                // touch 3000 ms ago gives 1.5 and passes; a touch 5000 ms ago gives 2.5 and fails.
                // The field is reset to zero, so one touch allows one launch, because a stored 0
                // yields a huge difference.
                double timeDiff = (System.currentTimeMillis() - PlayableMomentsWebViewUtils.getLastTouchTime()) / 2000.0;
                PlayableMomentsWebViewUtils.setLastTouchTime(0);
                return (timeDiff <= 2);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                if (url.startsWith("market://details?id=")) {
                    if (wasRecentlyTouched()) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the market link, the package id after details?id=
                            // is reused to open the Play Store web page.
                            String[] urlComponents = url.split("details\\?id=");
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=" + urlComponents[1])));
                        }
                    }
                } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    if (wasRecentlyTouched()) {
                        try {
                            // Tries the market: form of the same package first, and falls back to
                            // the original web URL if nothing handles it.
                            String[] urlComponents = url.split("details\\?id=");
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + urlComponents[1])));

                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url)));
                        }

                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView's own navigation. Store links without a recent
                // touch are therefore dropped, and other URLs were loaded explicitly above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PlayableMomentsWebViewUtils.setLastTouchTime(System.currentTimeMillis());
                // Returning false lets the WebView still receive the touch.
                return false;
            }
        });
        webView.loadUrl(url);

    }
}
