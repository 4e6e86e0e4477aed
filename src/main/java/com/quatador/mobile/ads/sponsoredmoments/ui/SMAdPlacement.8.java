package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMGAMDisplayAdView;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener{

    private float lastTranslationY;
    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    private MediaPlayer mediaPlayer;

    private View adContentView;

    private GestureDetector gestureDetector;

    private SMTouchPointImageView touchPointImageView;
    private SMPanoHorizontalScrollView panoScrollView;
    private View adView;

    private boolean isVideoAd;
    private boolean isDMAd;
    private boolean isPlayableMomentsAd;
    private boolean is360Ad;
    private boolean isLargeCard;
    private boolean isPortrait3DHtml;
    private boolean isNativeUpgrade;
    private boolean isCollectionMoments;
    private boolean isDisplayAd;

    private RelativeLayout adParentLayout;

    /**
     * Read once at construction, so later changes to the display height are not reflected.
     */
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;

    private boolean isAdLoaded = false;

    private int scrollDivisor = 3;

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();

    private onVideoStatusListener videoStatusListener = null;
    private Handler extraHandler;
    private boolean isPeeking = false;

    private WeakReference<onAdEventListener> adEventListenerRef = null;
    private PlayableMomentsAdHelper playableMomentsAdHelper;

    private boolean isExpandedAd = false;
    private long startTimeMillis = 0L;
    private long lastUpdateMillis = 0L;

    private long durationMillis = 0L;

    private int eventCount = 0;
    private double trackedPercentage = 0.0;
    private boolean[] progressFlags = new boolean[5];

    // GAM and Taboola variables
    private boolean isGAMAd;
    private boolean isTaboolaAd;
    private SMGAMDisplayAdView gamDisplayAdView;
    private SMAdFetcherOptions fetcherOptions;
    private SMAdPlacementOptions placementOptions;


    // GAM Ad status
    private GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;

    public interface onVideoStatusListener {
        void onVideoFinish();
        void onVideoLoaded();
        void onVideoMuteUnmute(boolean toBeMuted);
    }

    public interface onAdEventListener {
        void onAdClicked(AdEvent event);
        void onAdClicked(AdEvent event, SMAd ad);
    }

    public SMAdPlacement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels every pending callback on both handlers first, so none of them run against views
     * that are about to be dropped. Views are removed only if content was created.
     */
    public void releaseAdView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (extraHandler != null) {
            extraHandler.removeCallbacksAndMessages(null);
        }

        if (mScrollChangesHelper != null) {
            mScrollChangesHelper.clear();
        }

        if (adContentView != null) {
            releaseGAMAd();
            releaseTaboolaAd();

            removeAllViews();
            adView = null;
            adParentLayout = null;

            adContentView = null;
        }

        // GAM specific
        if (gamDisplayAdView != null) {
            gamDisplayAdView = null;
            // Reset so the next GAM ad starts from the loading state.
            gamAdStatus = GAMUtils.GamAdStatus.LOADING;
        }
    }

    @Override
    public void removePlaceholderView(GAMUtils.GamAdStatus status) {
        // The status is recorded even when no GAM view exists yet.
        gamAdStatus = status;
        if (gamDisplayAdView != null) {
            gamDisplayAdView.removePlaceholderView(status);
        }
    }

    public void resizeAdContainer(int width, int height, int adWidth, int maxHeight, FrameLayout adViewLayout, RelativeLayout ctaLayout) {
        // A zero or negative source width is ignored. This also avoids a division by zero in the
        // height calculation.
        if (width > 0) {
            // Keeps the source aspect ratio at the given ad width. For example, 1920x1080 at
            // adWidth 1080 gives 1080*1080/1920 = 607 (truncated).
            int adHeight = adWidth * height / width;
            FrameLayout.LayoutParams videoViewParams = null;
            // Can be negative when the scaled ad is taller than maxHeight. With maxHeight 1000 and
            // adHeight 607 it is 393, so the ad is offset by 196 plus yOffset.
            int verticalPadding = maxHeight - adHeight;
            boolean useLayoutParams = getSMAdPlacementConfig().getUseLayoutParams();

            if (useLayoutParams) {
                videoViewParams = new FrameLayout.LayoutParams(getSMAdPlacementConfig().getLayoutWidth(), getSMAdPlacementConfig().getmLayoutHeight());
            } else {
                videoViewParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            }

            if (useLayoutParams) {
                if (getSMAdPlacementConfig().isHorizontalPlacement()) {
                    // Horizontal placements center the configured layout height within maxHeight,
                    // then apply the y offset.
                    videoViewParams.topMargin = (maxHeight - getSMAdPlacementConfig().getmLayoutHeight()) / 2 + getSMAdPlacementConfig().getyOffset();
                } else {
                    videoViewParams.topMargin = getSMAdPlacementConfig().getyOffset();
                }
            } else {
                videoViewParams.topMargin = verticalPadding / 2 + mSMAdPlacementConfig.getyOffset();
            }

            if (ctaLayout != null) {
                // When the config supplies margin params, that same object gets its width and
                // height overwritten here.
                ViewGroup.MarginLayoutParams ctaLayoutMarginLayoutParams = mSMAdPlacementConfig.getCTAMarginParams();
                if (ctaLayoutMarginLayoutParams == null) {
                    ctaLayoutMarginLayoutParams = new ViewGroup.MarginLayoutParams(adWidth, adHeight);
                } else {
                    ctaLayoutMarginLayoutParams.width = adWidth;
                    ctaLayoutMarginLayoutParams.height = adHeight;
                }

                int originalMargin = ctaLayoutMarginLayoutParams.topMargin;
                RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(ctaLayoutMarginLayoutParams);
                // Shifts the CTA down by the same half-padding as the ad, so both stay aligned.
                ctaLayoutParams.topMargin = originalMargin + verticalPadding / 2;
                ctaLayout.setLayoutParams(ctaLayoutParams);
            }

            adViewLayout.setLayoutParams(videoViewParams);
        }
    }


    public void setExpandedAd(boolean isExpandedAd) {
        this.isExpandedAd = isExpandedAd;
    }

    public void setOnAdEventListener(onAdEventListener listener) {
        // Held weakly, so the placement does not keep the listener alive. The caller must keep its
        // own reference or callbacks stop once it is collected.
        adEventListenerRef = new WeakReference<onAdEventListener>(listener);
    }

    public void setOnVideoStatusListener(onVideoStatusListener listener) {
        videoStatusListener = listener;
    }

    public void stopVideoAd() {
        if (isVideoAd && (mediaPlayer != null)) {
            mediaPlayer.stop();
        }
    }

    public void update(float translationY) {

        if (adView == null) {
            return;
        }

        if (is360Ad && touchPointImageView != null && !touchPointImageView.isInHotspotMode() ) {
            // Scroll delta for the panorama, sign flipped so scrolling the feed pans the image.
            // The difference is truncated to int first. For example, last 50 and now 80 give
            // (int)(-30) * -1 = 30.
            float diffX = ((int)(lastTranslationY-translationY))*-1;
            // The cast applies to diffX before the integer division, so the result truncates
            // toward zero. For example, 30 / 3 = 10 and -5 / 3 = -1.
            int actual = (int) diffX/scrollDivisor;

            //Base Case
            if (lastTranslationY!=0 && actual != 0 && actual <= 100 && actual >= -100 && diffX != 0) {
                // Both directions pan by the signed amount, but never while the config pauses the
                // ad at start or while the placement is peeking.
                if (diffX < 0) {
                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !isPeeking) {
                        panoScrollView.smoothScrollBy(actual, 0);
                    }
                } else if (!mSMAdPlacementConfig.getPauseAdAtStart() && !isPeeking) {
                    panoScrollView.smoothScrollBy(actual, 0);
                }
            }

            update360View();
        }



        // A zero height means the view has not been laid out yet, so a visibility check would be
        // meaningless.
        if (getHeight() != 0) {
            checkVisibility();
        }

        // The ad moves opposite to the container's translation, which keeps it visually fixed
        // while the card scrolls over it.
        adView.setTranslationY((-1)*translationY);

        notifyShown(mMainContainer);

        // Stored last so the next call measures its delta against this position.
        lastTranslationY = translationY;
    }

    /**
     * Returns the container height for the given ad; wrap_content (-2) for large card and display ads.
     */
    public int getAdHeight(boolean isFullyExpanded, SMAd currentSMAd) {
        int containerHeight = getResources().getDimensionPixelSize(com.quatador.mobile.ads.sponsoredmoments.R.dimen.sponsored_moments_peek_view_height);
        boolean largeCard = currentSMAd != null && currentSMAd.getIsLargeCard() ? true : isLargeCard;
        boolean displayAd = currentSMAd == null || !currentSMAd.isDisplayAd() ? isDisplayAd : true;
        if (largeCard || displayAd) {
            containerHeight = -2;
        } else {
            if (!isFullyExpanded) {
                containerHeight = screenHeight;
            }
        }
        return containerHeight;
    }

    public View loadAdForContainer(ViewGroup parent, SMAd currentSMAd, View view) {
        return loadAdForContainer(parent, currentSMAd, false, view);
    }

    /**
     * Requires mCurrentSMAd to be set beforehand; it is dereferenced without a null check.
     */
    public View peekAdForContainer(ViewGroup parent, @LayoutRes int adLayoutId, @LayoutRes int portrait3dLayoutId, Drawable bg) {

        this.isPeeking = true;
        mMainContainer = parent;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Inline non-display ads go through the peek setup. Display ads bind directly into the
        // given layout.
        if (isLargeCard == false) {
            // we have an inline ad

            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, adLayoutId);
                    setupGAMDisplayAd();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(null, adLayoutId);
                } else {
                    adContentView = bindDisplayAd(null, adLayoutId);
                }
            } else {
                adContentView = createAdView(getContext(), bg, adLayoutId);
                initAdView();
                preparePeekState();
                finishPeekSetup();
            }

        } else {
            // we have a native ad
            isPeeking = false;

            View inflatedContentView = LayoutInflater.from(getContext()).inflate(adLayoutId, mMainContainer, false);

            if (isGAMAd) {
                adContentView = bindGAMNativeAd(inflatedContentView, portrait3dLayoutId);

            } else if (isTaboolaAd) {
                    adContentView = bindTaboolaNativeAd(inflatedContentView, portrait3dLayoutId);

            } else {
                adContentView = bindLargeCardAd(inflatedContentView, portrait3dLayoutId);
            }
        }

        isAdLoaded = true;
        return adContentView;
    }

    public View loadAdForContainer(ViewGroup parent, SMAd currentSMAd, boolean forceRefresh, View assetView) {
        if (currentSMAd == null) {
            Log.w(logTag2, "loadAdForContainer must be called with valid SMAd, is null");
        }

        // load if SMAd is valid and has not been loaded before, otherwise refresh if
        // the caller has requested a forced refresh
        if (adContentView == null && currentSMAd != null) {

            mCurrentSMAd = currentSMAd;

            // A null parent keeps the previously set container.
            if(parent != null){
                mMainContainer = parent;
            }

            isAdLoaded = false;

            isVideoAd = mCurrentSMAd.isVideoAd(true);
            isDMAd = mCurrentSMAd.isDMAd();
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            if (isLargeCard == false) {
                // we have an inline ad

                if (isDisplayAd) {
                    if (isGAMAd) {
                        adContentView = bindGAMDisplayAd(assetView, 0);
                        setupGAMDisplayAd();
                    } else if (isTaboolaAd) {
                        adContentView = bindTaboolaClassicAd(assetView, 0);
                    } else {
                        adContentView = bindDisplayAd(assetView, 0);
                    }
                } else {
                    adContentView = createAdView(getContext(), null, null);
                    initAdView();
                }

            } else {
                // we have a native ad
                if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                    assetView = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
                }

                if (isGAMAd) {
                    adContentView = bindGAMNativeAd(assetView, 0);

                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaNativeAd(assetView, 0);

                } else {
                    adContentView = bindLargeCardAd(assetView, 0);
                }
            }

            isAdLoaded = true;
        } else if (forceRefresh) {

            Log.e(logTag2, "Load Ad with forced refresh");

            View view = refreshAdForContainer(currentSMAd, assetView, null);
            return view;
        }

        return adContentView;
    }

    /**
     * Inflates the current ad into the passed parent layout; returns null if no ad is available.
     *
     * @param parent the container in which to inflate the ad view
     * @param layoutResId the layout resource id to use for inflating ad UI
     * @param layoutResId2 the layout resource id used when rendering native
     * @return inflated ad view
     */
    public View getAdForContainer(ViewGroup parent,
                                  @LayoutRes int layoutResId,
                                  @LayoutRes int layoutResId2
    ) {
        // Without a current ad, a missing-ad telemetry event is logged and nothing is inflated.
        if (mCurrentSMAd == null) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, attributes);
            Log.d(logTag2, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }

        mMainContainer = parent;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isLargeCard == false) {
            // we have an inline ad

            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, layoutResId);
                    setupGAMDisplayAd();
                } else if (isTaboolaAd) {
                    adContentView = createTaboolaClassicView();
                } else {
                    adContentView = bindDisplayAd(null, layoutResId);
                }

            } else {

                adContentView = createAdView(getContext(), null, null);
                initAdView();

            }
        } else {
            // we have a native ad

            View inflatedContentView;
            if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                inflatedContentView = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
            } else {
                inflatedContentView = LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false);
            }

            // GAM native binding receives layoutResId, while Taboola and large card bindings
            // receive layoutResId2.
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(inflatedContentView, layoutResId);

            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(inflatedContentView, layoutResId2);

            } else {
                adContentView = bindLargeCardAd(inflatedContentView, layoutResId2);
            }

        }

        isAdLoaded = true;
        return adContentView;
    }

    /**
     * Fetches an ad for the given ad unit and, if one is available, prepares it for display.
     */
    public void getAdAndDoCallback(String adUnitString) {
        // When no ad is returned, neither the state nor any callback changes.
        SMAd fetchedAd = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitString, fetcherOptions);
        if (fetchedAd != null) {
            mCurrentSMAd = fetchedAd;
            isVideoAd = fetchedAd.isVideoAd(true);
            isDMAd = mCurrentSMAd.isDMAd();
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            // 360 ads take their own loading path and skip the shouldLoadAd and prefetch steps.
            if (is360Ad) {
                load360Ad(mCurrentSMAd);
                return;
            }

            if (shouldLoadAd()) {
                // Assets are prefetched only when prefetch is enabled and the manager's limit is
                // positive. Otherwise the ad is reported ready at once.
                if (mSMAdPlacementConfig.getEnableAssetsPrefetch()
                        && SMAdManager.getInstance().getAdAssetPrefetchLimit() > 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    prefetchAdAssets(mCurrentSMAd, currentTimeMillis);
                } else {
                    notifyAdReady();
                }
            }
        }
    }

    /**
     * Peeks the current ad into the given container, resolving the native layout by its resource name.
     */
    public View peekAdForContainer(ViewGroup parent, View view, String layoutName) {
        isPeeking = true;
        mMainContainer = parent;
        int layoutId = 0;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isLargeCard == false) {
            // we have an inline ad
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(view, 0);
                    setupGAMDisplayAd();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(view, 0);
                } else {
                    adContentView = bindDisplayAd(view, 0);
                }
            } else {
                adContentView = createAdView(getContext(), null, null);
                initAdView();
                preparePeekState();
                finishPeekSetup();
            }
        } else {
            // we have a native ad
            isPeeking = false;
            // getIdentifier returns 0 for an unknown name. An empty name also leaves layoutId at
            // 0.
            if (!TextUtils.isEmpty(layoutName)) {
                layoutId = getContext().getResources().getIdentifier(layoutName, "layout", getContext().getPackageName());
            }

            if (isGAMAd) {
                adContentView = bindGAMNativeAd(view, layoutId);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(view, layoutId);
            } else {
                adContentView = bindLargeCardAd(view, layoutId);
            }
        }

        isAdLoaded = true;
        return adContentView;
    }

    /**
     * Refresh the Ad View with the given ad.
     */
    public void refreshAd(SMAd currentSMAd) {
        // The previous ad type is captured before the flags are overwritten, so the ad that was
        // actually showing is the one released.
        boolean isAdDisplay = isGAMAd;
        boolean wasTaboolaAd = isTaboolaAd;

        //Allow refresh only if we have previously loaded an adview
        if (isAdLoaded == false) {
            return;
        }

        mCurrentSMAd = currentSMAd;
        if (mCurrentSMAd == null) {
            return;
        }

        isDMAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Release the previous GAM / Taboola ad
        if (isAdDisplay) releaseGAMAd();
        if (wasTaboolaAd) releaseTaboolaAd();

        adContentView = null;
        // Cleared while rebinding, so isAdLoaded is true only after a full bind completes.
        isAdLoaded = false;

        if (isLargeCard == false) {
            // we have an inline ad
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, 0);
                    setupGAMDisplayAd();
                } else if (isTaboolaAd) {
                    adContentView = createTaboolaClassicView();
                } else {
                    adContentView = bindDisplayAd(null, 0);
                }

            } else {
                adContentView = createAdView(getContext(), null, null);
                initAdView();
            }
        } else {
            // we have a native ad
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(null, 0);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(null, 0);
            } else {
                adContentView = bindLargeCardAd(null, 0);
            }
        }

        isAdLoaded = true;
        // Reset so the shown and in-view notifications fire again for the new ad.
        isNotifyShown = false;
        isNotifyAdView = false;
        setSponsoredMomentsLastSeenTimeStamp(isAdInView() && isLargeCard);
    }

}
