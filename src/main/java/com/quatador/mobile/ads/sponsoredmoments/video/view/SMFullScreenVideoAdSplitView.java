/*
 * Lays out an ad video above a web view of the ad's click URL in one vertical layout, giving the
 * video a third and the page two thirds of the screen. initialize attaches the video container
 * first and then adds the web container, whose web view starts loading the click URL at once. An
 * upward fling over the page slides the video off the top; a downward fling at the page top, or
 * Back, reverses it. A failed load of the click URL removes the page and gives the video the whole
 * layout. Rotation is driven from outside through addVideoLayout, showVideoFullScreen and the
 * web-view visibility methods.
 */
package com.quatador.mobile.ads.sponsoredmoments.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.flurry.android.internal.YahooAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.utils.LaunchUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.video.utils.ViewUtils;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

public final class SMFullScreenVideoAdSplitView extends LinearLayout {

    private static final String TAG = "SMFullScreenVideoAdSplitView";

    /**
     * Set at the end of initialize and only read through initialized().
     */
    private boolean initialized;
    /**
     * True while an upward fling has pushed the video off the top and the page fills its space; it
     * is not the landscape full-screen state.
     */
    private boolean fullScreen = false;
    /**
     * Set once the click URL itself fails to load; from then on addVideoLayout puts the video full
     * screen instead of split.
     */
    private boolean loadFailed = false;
    private boolean splitViewEnabled = true;

    /**
     * Both heights are computed once in the constructor and are not recomputed on rotation.
     */
    private int smallHeight;
    private int largeHeight;

    private String clickUrl;
    /**
     * Defaults to 0; only the value 2 turns on store-URL recording and store launching in the web
     * client.
     */
    private int interactionType;
    private OnLoadListener listener;

    private FrameLayout videoContainer;
    private FrameLayout webContainer;
    private YahooAdWebView webView;

    public interface OnLoadListener {
        void onLoaded();

        void onLoadFailed();
    }

    public SMFullScreenVideoAdSplitView(final Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);

        final int orientation = getResources().getConfiguration().orientation;

        final DisplayMetrics displayMetrics = MiscUtils.getDisplayMetrics(context);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // In portrait the height is the base, in landscape the width. For example, a portrait
        // screen of 1080x2340 gives base 2340, smallHeight 780 and largeHeight 1560, and the two
        // heights sum to the base.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = screenHeight;
        }

        smallHeight = screenWidth / 3;
        largeHeight = (screenWidth * 2) / 3;
    }

    /**
     * Inserts at index 1, which only works once the video container sits at index 0; initialize
     * attaches the video first for that reason.
     */
    private void addWebContainer() {
        webContainer = createWebContainer(getContext());
        final LinearLayoutCompat.LayoutParams params =
                new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, largeHeight);
        ViewUtils.removeViewFromParent(webContainer);
        addView(webContainer, 1, params);
    }

    /**
     * The animated value is applied as a negative top margin, so going from 0 to smallHeight
     * slides the video up out of view over 300 ms without changing its height.
     */
    private void animateVideoTopMargin(final int fromOffset, final int toOffset) {
        final ValueAnimator offsetAnimator = ValueAnimator.ofInt(fromOffset, toOffset);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                final LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                layoutParams.topMargin = -value;
                videoContainer.setLayoutParams(layoutParams);
            }
        });
        offsetAnimator.setDuration(300);
        offsetAnimator.start();
    }

    /**
     * Animates the page height over the same 300 ms as the margin animation, so the page grows
     * into exactly the space the video leaves.
     */
    private void animateWebHeight(final int fromValue, final int toValue) {
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(fromValue, toValue);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                final LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) webContainer.getLayoutParams();
                layoutParams.height = value;
                webContainer.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(300);
        heightAnimator.start();
    }

    /**
     * Reverses expandVideo: the margin goes from -smallHeight back to 0 and the page shrinks from
     * largeHeight + smallHeight to largeHeight.
     */
    private void shrinkVideo() {
        fullScreen = false;
        animateVideoTopMargin(smallHeight, 0);
        animateWebHeight(largeHeight + smallHeight, largeHeight);
    }

    /**
     * Builds the page area: a gesture-aware frame holding the web view with a centred progress bar
     * above it. The progress bar is removed when the first page finishes.
     */
    private FrameLayout createWebContainer(final Context context) {
        final GestureFrameLayout frameLayout = new GestureFrameLayout(context);

        final ProgressBar progressBar = new ProgressBar(context);
        final FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);

        webView = new YahooAdWebView(context);
        // clickUrl must already be set here, since loading starts as soon as the container is
        // created.
        webView.loadUrl(clickUrl);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new WebViewClient() {

            private String storeUrl;

            // interaction type 2 records the first https url as the store url
            private void recordUrl(final String url) {
                // Keeps only the first https URL seen, whether it arrives through request
                // interception or navigation; later URLs never replace it.
                if (interactionType == 2
                        && TextUtils.isEmpty(storeUrl)
                        && url.startsWith("https")) {
                    storeUrl = url;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Launch play store when the page asks for the purchase sign-in dialog of the recorded store url
                if (interactionType == 2 && !TextUtils.isEmpty(storeUrl)) {
                    final Uri resourceUri = Uri.parse(url);
                    String dp = "";
                    String dl = "";
                    String id = "";

                    // For a resource URL carrying dl and dp query values, the Play Store is opened
                    // when dl equals the trimmed store URL and dp contains the purchase sign-in
                    // path with the store URL's id. For example, id=abc expects dp to contain
                    // "/store/apps/details/dialog/purchase_signin?id=abc".
                    if (resourceUri.isHierarchical()) {
                        dl = resourceUri.getQueryParameter("dl");
                        dp = resourceUri.getQueryParameter("dp");
                    }

                    final Uri storeUri = Uri.parse(storeUrl);

                    if (storeUri.isHierarchical()) {
                        id = storeUri.getQueryParameter("id");
                    }

                    // A missing query value is null, so any of the three being absent skips the
                    // launch; a URL that is not hierarchical leaves dl and dp empty, and the
                    // contains check then fails.
                    if (dl != null && dp != null && id != null) {
                        final String expectedDp = String.format(
                                "/store/apps/details/dialog/purchase_signin?id=%s", id);

                        if (storeUrl.trim().equals(dl) && dp.contains(expectedDp)) {
                            final boolean launched = LaunchUtils.launchGooglePlayStore(getContext(), dl);
                            String logMsg = "Launching play store for url " + storeUrl;
                            if (!launched) {
                                logMsg += " failed";
                            }
                            Log.d(TAG, logMsg);
                        }
                    }
                }

                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                recordUrl(url);
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                recordUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Runs for each page that finishes, so the listener can be told onLoaded more than
            // once as the page navigates.
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Lets the Embrace SDK observe the page start before the default handling.
                WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // Main-frame errors go through handleLoadError, which acts only when the page that
                // failed is the click URL; a failing subresource leaves the page in place.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    handleLoadError(view);
                }
            }

            // The older error callback has no main-frame flag, so it relies on handleLoadError
            // comparing the failing page with the click URL.
            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleLoadError(view);
            }

            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    handleLoadError(view);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Only an SSL error for the page currently shown counts as a load failure; the
                // default super call cancels the failing load.
                if (TextUtils.equals(error.getUrl(), view.getUrl())) {
                    handleLoadError(view);
                }
            }
        });

        ViewUtils.removeViewFromParent(webView);
        ViewUtils.removeViewFromParent(progressBar);

        frameLayout.addView(webView);
        frameLayout.addView(progressBar);

        return frameLayout;
    }

    /**
     * Moves focus into the web view so key events such as Back keep travelling down through this
     * layout while it is expanded.
     */
    private void expandVideo() {
        fullScreen = true;

        if (!webView.hasFocus()) {
            webView.requestFocus();
        }
        animateVideoTopMargin(0, smallHeight);
        animateWebHeight(largeHeight, largeHeight + smallHeight);
    }

    /**
     * Acts only when the web view's current URL is the click URL, or the click URL with a trailing
     * slash added. It then drops the page and stretches the video container to fill the layout;
     * errors on later pages leave the split as it is.
     */
    private void handleLoadError(final WebView webView) {
        final String loadedUrl = webView.getUrl();
        if (clickUrl.equals(loadedUrl) || (clickUrl + "/").equals(loadedUrl)) {
            loadFailed = true;
            if (listener != null) {
                listener.onLoadFailed();
            }
            ViewUtils.removeViewFromParent(webContainer);
            final LinearLayoutCompat.LayoutParams layoutParams =
                    new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(layoutParams);
            requestLayout();
        }
    }

    /**
     * Places the video at index 0 with smallHeight, above the page at index 1.
     */
    private void attachVideoSplit() {
        final LinearLayoutCompat.LayoutParams videoParams =
                new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, smallHeight);
        ViewUtils.removeViewFromParent(videoContainer);
        addView(videoContainer, 0, videoParams);
    }

    private void attachVideoOffset() {
        final LinearLayout.LayoutParams videoParams =
                new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, smallHeight);
        // Re-attaches the video already shifted up by its own height, so a rotation while the page
        // is expanded keeps the video hidden.
        videoParams.topMargin = -smallHeight;
        ViewUtils.removeViewFromParent(videoContainer);
        addView(videoContainer, 0, videoParams);
    }

    public void addVideoLayout(final FrameLayout frameLayout) {
        addVideoLayout(frameLayout, false);
    }

    /**
     * The order of checks matters: an expanded page wins over everything. Otherwise a failed load,
     * the caller's full-screen request or a disabled split puts the video full screen, and only
     * the remaining case splits.
     */
    public void addVideoLayout(final FrameLayout frameLayout, final boolean isFullScreen) {
        this.videoContainer = frameLayout;

        if (fullScreen) {
            attachVideoOffset();
        } else {
            if (loadFailed || isFullScreen || !splitViewEnabled) {
                showVideoFullScreen();
            } else {
                attachVideoSplit();
            }
        }
    }

    /**
     * The first Back event while expanded collapses the page and is consumed. Because fullScreen
     * is cleared at once, later Back events reach the activity as usual.
     */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        // Back collapses the expanded web view
        if (fullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            shrinkVideo();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Both visibility methods do nothing when split view was disabled at initialize, because the
     * web container is then never created.
     */
    public void hideWebView() {
        if (webContainer != null) {
            webContainer.setVisibility(View.GONE);
        }
    }

    public boolean initialized() {
        return initialized;
    }

    /**
     * In landscape the video is placed full screen at first; the page is still added when split
     * view is enabled, and the activity hides it only on a later configuration change.
     */
    public void initialize(final FrameLayout containerLayout, final boolean isSplitViewEnabled) {
        splitViewEnabled = isSplitViewEnabled;
        final int orientation = getResources().getConfiguration().orientation;
        final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        addVideoLayout(containerLayout, isLandscape);
        if (splitViewEnabled) {
            addWebContainer();
        }
        initialized = true;
    }

    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setInteractionType(final int interactionType) {
        this.interactionType = interactionType;
    }

    public void setOnLoadListener(final OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * MATCH_PARENT height inside the vertical layout gives the video all the space unless the page
     * at index 1 is visible.
     */
    public void showVideoFullScreen() {
        final LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ViewUtils.removeViewFromParent(videoContainer);
        addView(videoContainer, 0, videoParams);
    }

    public void showWebView() {
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sees every touch before its children and always passes it on, so the web view keeps
     * scrolling while flings are detected. The value returned by onFling is ignored.
     */
    private final class GestureFrameLayout extends FrameLayout {
        private GestureDetector gestureDetector;

        public GestureFrameLayout(final Context context) {
            super(context);
            this.gestureDetector = new GestureDetector(context, new FlingListener());
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent ev) {
            this.gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        private class FlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                                   final float velocityX, final float velocityY) {
                // A negative velocityY means an upward fling, which expands the page. A downward
                // fling collapses it only when the page is scrolled to its top, so inside a
                // scrolled page it just scrolls.
                if (velocityY < 0) {
                    if (!fullScreen) {
                        expandVideo();
                        return true;
                    }
                } else {
                    if (fullScreen && webView.getScrollY() == 0) {
                        shrinkVideo();
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
