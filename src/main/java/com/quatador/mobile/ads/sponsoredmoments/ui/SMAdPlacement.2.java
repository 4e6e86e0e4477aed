package com.quatador.mobile.ads.sponsoredmoments.ui;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.bumptech.glide.Glide;
import com.flurry.android.internal.YahooAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.DwellTracker;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SM3DHtmlAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Panorama;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoScrollBarView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.touchpoint.TouchPointController;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMDisplayAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMGAMDisplayAdView;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.taboola.android.TBLClassicUnit;

import java.lang.ref.WeakReference;

/**
 * @see AbstractBaseAdPlacement
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {

    private static final String logTag2 = SMAdPlacement.class.getSimpleName();
    /**
     * Screen size is read once at construction and is not updated later.
     */
    private final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;

    /**
     * Kinds of ads supported by Sponsored Moments
     */
    public enum AdType {
        DYNAMIC_MOMENTS,
        VIDEO_AD,
        IMAGE_AD,
        AD_360,
        PLAYABLE_MOMENTS,
        LARGE_CARD_AD,
        HTML_3D,
        NATIVE_UPGRADE,
        COLLECTION_AD,
    }

    /**
     * ********* Various Views and helpers **************
     */
    private Panorama panorama;
    private SMTouchPointImageView touchPointImageView;
    private SMPanoHorizontalScrollView panoScrollView;
    // Listener interface to fire an event video has started/is being played, thereby changing ad status
    private onVideoStatusListener videoStatusListener = null;
    private int dwellCount = 0;
    private float scrollOffset;
    private long adStartTime;
    private long dwellStartMillis = 0;
    private View expandedAdView;
    private View adContentView;
    /**
     * Created on the constructing thread, so delayed refreshes run on that thread's looper.
     */
    private Handler handler = new Handler();

    private DwellTracker dwellTracker; // tracks the dwell data for this ad
    private PlayableMomentsAdHelper playableMomentsAdHelper;
    private boolean containerBinding = false;
    private WeakReference<onAdEventListener> adEventListenerRef = null;
    private boolean adLoaded = false;
    private long lastFeedbackTime = 0;
    private int currentIndex = 0;
    private boolean adFiftyPercVisible;
    // handle click gesture events
    private GestureDetector gestureDetector;
    private RelativeLayout adCardContainer;
    private TextView adHeaderView;

    private SMGAMDisplayAdView gamDisplayAdView;
    private Handler countdownHandler;

    private long gamLoadStartTime = 0;

    /**
     * Builds the views for the current ad's type. It does nothing if there is no current ad. Any
     * exception is logged and reported as a view-creation failure rather than thrown.
     */
    private void createAdViews() {
        if (mCurrentSMAd == null) {
            Log.d(logTag2, "Ad Unit is null during creation");
            return;
        }
        try {

            SMMuteUnmuteButton muteUnmuteButton = (SMMuteUnmuteButton) findViewById(R.id.sponsored_moments_ad_un_mute_button);
            FrameLayout videoContainer = (FrameLayout) findViewById(R.id.sponsored_moments_ad_video_container);
            SMTouchPointImageView imageOnlyAd = (SMTouchPointImageView) findViewById(R.id.sponsored_moments_image_only_ad);
            FrameLayout imageOnlyAdContainer = (FrameLayout) findViewById(R.id.sponsored_moments_image_only_ad_container);
            RelativeLayout ctaLayout = (RelativeLayout) findViewById(R.id.cta_layout);

            final AdType adType = getAdType();
            // E.g. "Ad from S. H. Tap to Shop" with a CTA, or "Ad from S. H." when the CTA string
            // is empty.
            String contentDescription = "Ad from " + mCurrentSMAd.getSponsor() + ". " + mCurrentSMAd.getCTAHeadline() + (!TextUtils.isEmpty(mCurrentSMAd.getCTAString()) ? ". Tap to " + mCurrentSMAd.getCTAString() : ".");
            if (imageOnlyAd != null) {
                imageOnlyAd.setContentDescription(contentDescription);
            }
            // create various views depending on ad type
            FrameLayout panoramaContainer = findViewById(R.id.panorama_container);
            touchPointImageView = findViewById(R.id.panorama_image_view);
            panoScrollView = findViewById(R.id.panorama_scroll_view);
            SMPanoScrollBarView panoScrollBar = findViewById(R.id.panorama_scrollbar);

            // The image views are used without null checks here. A failure falls to the outer
            // catch and is logged as a creation failure.
            if (getSMAdPlacementConfig().getUseLayoutParams()) {
                // adjust the image views to extend to full width
                imageOnlyAd.setScaleType(ImageView.ScaleType.FIT_XY);
                imageOnlyAd.setAdjustViewBounds(true);
                touchPointImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                touchPointImageView.setAdjustViewBounds(true);
            }

            switch (adType) {
                case PLAYABLE_MOMENTS:
                    FrameLayout playableMomentsAdContainer = findViewById(R.id.playable_moments_ad_container);
                    // Playable moments fill the screen, so the screen size is both source and
                    // target.
                    resizeAdContainer(screenWidth, screenHeight, screenWidth, screenHeight, playableMomentsAdContainer, null);
                    break;
                case DYNAMIC_MOMENTS:
                    FrameLayout dynamicAdViewContainer = findViewById(R.id.dynamic_moments_dynamic_ad_container);
                    // Dynamic moments are sized from a fixed 720x1280 source.
                    resizeAdContainer(720, 1280, screenWidth, screenHeight,
                            dynamicAdViewContainer, null);
                    break;
                case HTML_3D:
                    YahooAdWebView adWebView = findViewById(R.id.html_3d_webview);
                    adWebView.setOnTouchListener((view, event) -> dispatchTouchToView(view, event));
                    // Load the 3D html ad
                    try {
                        adWebView.loadUrl(((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlUrl());
                    } catch (Exception e) {
                        Log.e(logTag2, "3D Html Ad creation exception. errorMessage : " + e.toString());
                        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
                    }
                    break;
                case IMAGE_AD:
                    // Hide the other ad layouts so only the image container shows.
                    touchPointImageView.setVisibility(View.GONE);
                    panoramaContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);

                    imageOnlyAd.setVisibility(View.VISIBLE);

                    GlideCustomTarget simpleTarget = new GlideCustomTarget<Bitmap>(imageOnlyAd, new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, ImageView imageView, HotpsotIconDrawable mDrawable) {
                            // Glide delivers later, and the ad may have been cleared by then, so a
                            // null ad skips binding.
                            if (mCurrentSMAd != null) {
                                imageView.setImageBitmap(bitmap);
                                if (mCurrentSMAd.getHotspotMap().size() > 0) {
                                    ViewTreeObserver observer = imageView.getViewTreeObserver();
                                    observer.addOnPreDrawListener(
                                            new ViewTreeObserver.OnPreDrawListener() {

                                                @Override
                                                public boolean onPreDraw() {
                                                    // Unregister first so the touch points are built
                                                    // once. Returning false cancels this draw pass, so
                                                    // the next frame includes them.
                                                    getViewTreeObserver().removeOnPreDrawListener(this);

                                                    TouchPointController adContainerController = new TouchPointController((SMTouchPointImageView) imageView, SMAdPlacement.this, mCurrentSMAd);
                                                    // The controller gets the decoded bitmap's own size,
                                                    // which can differ from the view size after FIT_XY
                                                    // scaling.
                                                    adContainerController.setActualBitmapWidth(bitmap.getWidth());
                                                    adContainerController.setActualBitmapHeight(bitmap.getHeight());
                                                    adContainerController.displaytouchPoints();

                                                    // The controller's touch listener is attached only
                                                    // when the placement's click handling is off.
                                                    if(!isClickEnabled(SMAdPlacement.this)) {
                                                        imageView.setOnTouchListener(adContainerController.getTouchListener());
                                                    }
                                                    return false;
                                                }
                                            });
                                }

                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap) {

                        }
                    });

                    // If the context fails the Glide check, no load starts and the image view
                    // stays empty.
                    if(MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(mCurrentSMAd.getPortraitImageUrl())
                                .apply(getRequestOptions())
                                .into(simpleTarget);
                    }

                    // Sizing uses the ad's declared portrait size, so the container gets its final
                    // size before the image arrives.
                    resizeAdContainer(mCurrentSMAd.getPortraitImageWidth(), mCurrentSMAd.getPortraitImageHeight(),
                            screenWidth, screenHeight,
                            imageOnlyAdContainer, ctaLayout);

                    Log.d(logTag2, "SM image ad is being created");
                    break;

                case AD_360:
                    videoContainer.setVisibility(View.GONE);
                    imageOnlyAdContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);
                    touchPointImageView.setVisibility(View.VISIBLE);
                    panoramaContainer.setVisibility(View.VISIBLE);
                    panoramaContainer.setContentDescription("Ad from " + mCurrentSMAd.getSponsor() + ". " + mCurrentSMAd.getCTAHeadline());
                    panoScrollBar.setVisibility(View.VISIBLE);
                    panorama = new Panorama(getContext(), (SMPanoramaAd) mCurrentSMAd, this, panoramaContainer,
                            touchPointImageView, panoScrollView, panoScrollBar,
                            mSMAdPlacementConfig.getPauseAdAtStart() || containerBinding ? true : false);

                    // The panorama supplies the height for a screen-wide container.
                    resizeAdContainer(screenWidth, panorama.getAspectRatioHeight(),
                            screenWidth, screenHeight,
                            panoramaContainer, ctaLayout);

                    // Mirrors the pause flag above. Touch and click listeners are bound only when
                    // the panorama starts live.
                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
                        // Bind click and touch listeners directly to the image view
                        touchPointImageView.setOnClickListener(panorama.getPanoClickListener());
                        touchPointImageView.setOnTouchListener(panorama.getPanoTouchListener());

                        checkPanoramaPosition();
                    } else {
                        panorama.pausePanorama();
                    }

                    break;
                case NATIVE_UPGRADE:
                    ImageView nativeUpgradeAdImageView = findViewById(R.id.sponsored_moments_image_only_ad);
                    String imageUrl = ((SMNativeUpgradeAd)mCurrentSMAd).get1200x627ImageUrl();

                    GlideCustomTarget glideTarget = new GlideCustomTarget<Bitmap>(nativeUpgradeAdImageView, new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, ImageView imageView, HotpsotIconDrawable mDrawable) {
                            if (mCurrentSMAd != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap) {

                        }
                    });

                    if(MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imageUrl)
                                .apply(getRequestOptions())
                                .into(glideTarget);
                    }
                    break;

                case COLLECTION_AD:
                    CollectionsMomentsAd.bindCollectionAd(this, (CollectionsMomentsAd) mCurrentSMAd, adContentView);
                    break;
                default:
                    break;
            }

            // Clear first so repeated creation leaves exactly one listener on the main container.
            mScrollChangesHelper.clear();
            mScrollChangesHelper.addViewToListen(mMainContainer, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(final View view,
                                           final int scrollX,
                                           final int scrollY,
                                           final int oldScrollX,
                                           final int oldScrollY) {

                    // Any scroll of the host container releases the ad's resources.
                    releaseAdResources(SMAdPlacement.this);
                }
            });

            Log.d(logTag2, "Ad object used - " + mCurrentSMAd);
        } catch (Exception e) {
            Log.e(logTag2, "Sponsored Moment Ad creation exception. errorMessage : " + e.toString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
        }
    }

    private void showLargeCardCountdown(View countdownBannerContainer, ImageView countdownClockIcon, TextView countdownText, Long countdownTime) {
        // Only large cards show a countdown. A null time leaves the banner untouched.
        if (mCurrentSMAd.getIsLargeCard()) {
            if (countdownTime == null) {
                return;
            }

            countdownBannerContainer.setVisibility(View.VISIBLE);
            Drawable[] compoundDrawables = countdownText.getCompoundDrawablesRelative();
            // The clock icon is added only when no start drawable is set, so repeated calls do not
            // stack icons.
            if (compoundDrawables == null || compoundDrawables[0] == null) {
                Drawable clockDrawable = MiscUtils.getVectorDrawable(
                        getContext(),
                        R.drawable.large_card_countdown_clock,
                        R.dimen.thirteen_dp);
                countdownText.setCompoundDrawables(clockDrawable, null, null, null);
                countdownText
                        .setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.five_dp));
            }

            updateLargeCardCountdown(countdownTime, countdownBannerContainer, countdownText);
        }
    }


    private View bindTaboolaAdView() {

        try {
         // If binding throws, adContentView keeps its previous value, possibly null, and that
         // value is returned.
         adContentView   = bindTaboolaClassicAd(null, 0);
        } catch (Exception ex) {
            Log.e(logTag2, "error occurred in bindTaboolaClassicAd() " + ex.getMessage());
            // Failure is reported with error code 100 for this ad unit.
            onAdError(100, getAdUnitString());
        }
        return adContentView;
    }

    private void trackDwellTime() {
        // Integer percent of the ad height scrolled away, e.g. offset 250 on a 1000 px view gives
        // 25. The height must be nonzero, since the division is on ints.
        currentIndex = ((int) (scrollOffset * 100.0f) / (getHeight()));

        // reversing the index if dwelling upward
        if (scrollOffset < 0) {
            currentIndex = 100 + currentIndex;
        }

        // On the first call adStartTime is 0, so this interval is meaningless and is discarded by
        // the branch below.
        int timeInterval = (int) (System.currentTimeMillis() - adStartTime);

        if (adStartTime == 0) {
            // first time
        } else {
            // The elapsed time is credited to the previous bucket (dwellCount), not to the one
            // just computed.
            dwellTracker.updateList(dwellCount, timeInterval);
        }

        // Restart the clock and move to the new bucket only after recording, so the next interval
        // is credited here.
        adStartTime = System.currentTimeMillis();
        dwellCount = currentIndex;
    }

    /**
     * Notify the Placement Listener of the Ad loaded
     */

    private void notifyAdReady() {
        // The callback is held weakly, so the listener may already be collected.
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdReady();
            Log.d(logTag2, "Gave AdReady callback for - " + this);
        }
    }

    /**
     * Marks whether at least half of the ad is in view
     */
    private void updateVisibility50() {

        // Half the height uses int division, e.g. height 501 gives 250. Math.abs makes an offset
        // above or below count the same.
        if(Math.abs(scrollOffset) <= (getHeight()/2)) {
            panoScrollView.setIsADVisible50(true);
            adFiftyPercVisible = true;
        } else {
            panoScrollView.setIsADVisible50(false);
            adFiftyPercVisible = false;
        }

    }

    private void clearTaboolaUnit() {
        if (adContentView != null) {
            TBLClassicUnit pageUnit = (TBLClassicUnit) adContentView.findViewById(R.id.taboola_classic_ad_container);
            if (pageUnit != null) {
                pageUnit.clear();
            }
        }
    }

    private void destroyDisplayWebView() {
        if (adContentView != null) {

            SMDisplayAdWebView webView = (SMDisplayAdWebView) adContentView.findViewById(R.id.display_ad_webview);
            if (webView != null) {
                // detach the webview
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }

        }
    }

    private void refreshContainerBounds() {
        MiscUtils.getYLocationOnScreen(mMainContainer);

        if ((mMainContainer instanceof ScrollView) || (mMainContainer instanceof NestedScrollView)) {

            Rect mainContainerVisibleRect = new Rect();
            mMainContainer.getGlobalVisibleRect(mainContainerVisibleRect);
        }
    }

    private void schedulePeekAd() {
        int postScrollRefresh = getSMAdPlacementConfig().getPeekAdPostScrollMillis();

        if (containerBinding) {
            // Update at once when the ad is below the screen top or no delay is configured.
            // Otherwise refresh after getPeekAdPostScrollMillis ms.
            if (MiscUtils.getYLocationOnScreen(this) > 0 || postScrollRefresh <= 0) {
                updateScrollPosition();
            } else {
                // refresh the ad after the configured delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdLayout(SMAdPlacement.this);

                    }
                }, postScrollRefresh);
            }
        }
    }

    /**
     * Updates the scroll of the ListView or ScrollView in which the ad is hosted
     */
    private void updateScrollPosition() {
        int y = MiscUtils.getYLocationOnScreen(this);

        if (mMainContainer instanceof ScrollView || (mMainContainer instanceof NestedScrollView)) {

            Rect mainContainerVisibleRect = new Rect();
            mMainContainer.getGlobalVisibleRect(mainContainerVisibleRect);
            // Make y relative to the visible top of the scroll container, e.g. ad at 900 with
            // container top 200 gives 700.
            y -= mainContainerVisibleRect.top;

        }

        update(y);
    }

    /**
     * Pauses or resumes the display ad web view depending on how far the ad view is scrolled
     */
    private void bindDisplayWebViewScrollListener() {
        // Only when GAM edge-to-edge video is enabled. Otherwise the listener from createAdViews
        // stays.
        if (SMAdManager.getInstance().isGamEdgeToEdgeVideoAdEnabled()) {
            // Keeping track of scroll position to decide pause and play of the display web view
            mScrollChangesHelper.clear();
            mScrollChangesHelper.addViewToListen(adContentView, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int adY = MiscUtils.getYLocationOnScreen(getPlaceholderView(SMAdPlacement.this));

                    WebView displayWebView = (WebView) getPlaceholderView(SMAdPlacement.this).findViewById(R.id.display_ad_webview);

                    // Pause once the ad's top is more than half a screen away in either direction,
                    // e.g. on a 2000 px screen adY 1200 or -1200 pauses while adY 800 resumes.
                    if (Math.abs(adY) > getScreenHeight(SMAdPlacement.this) / 2) {
                        if (displayWebView != null) {
                            displayWebView.onPause();
                        }
                    } else if (displayWebView != null) {
                        displayWebView.onResume();
                    }
                }
            });
        }
    }

}
