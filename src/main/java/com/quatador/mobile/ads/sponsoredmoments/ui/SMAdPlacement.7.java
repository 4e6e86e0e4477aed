package com.quatador.mobile.ads.sponsoredmoments.ui;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import com.flurry.android.impl.ads.internal.YahooNativeAdUnitImpl;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.DwellTracker;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Panorama;
import com.quatador.mobile.ads.sponsoredmoments.parser.NativeAdParser;
import com.quatador.mobile.ads.sponsoredmoments.store.SMAdSharedStore;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;
import com.quatador.mobile.analytics.Config;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This class serves as main entry point for rendering Sponsored Moment Ad
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {
    /**
     * Possible values for ad event to be tracked
     */
    public enum AdEvent {
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }

    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    private int dwellCount = 0;
    private long adStartTime;
    private long dwellStartMillis = 0L;

    private boolean adBound = false;
    private boolean isVideoAd;
    private boolean dmAd;
    private boolean is360Ad;
    private boolean isPlayableMomentsAd;
    private PlayableMomentsAdHelper playableMomentsAdHelper;
    private boolean isLargeCard;
    private boolean isHtml3dAd;
    private boolean isNativeUpgrade;
    private boolean collectionMoments;
    private boolean displayAd;
    private boolean gamAd;
    private long lastRefreshTime = 0L;
    private boolean isTaboolaAd;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the placement has
     * to be constructed on a looper thread.
     */
    private Handler handler = new Handler();


    private Panorama panorama;

    private DwellTracker dwellTracker;

    private View adContentView;

    private boolean isAdHidden = false;

    private Handler countdownHandler;

    private boolean containerBinding = false;

    private WeakReference<onAdEventListener> adEventListenerRef = null;

    //Display Ad -> 50% active visibility
    private boolean adFiftyPercVisible;
    private long gamLoadStartTime = 0L;
    private GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;
    private boolean[] visibilityFlags = new boolean[5];

    /**
     * Screen size is read once at construction and is not updated if the display size changes
     * later, for example after rotation.
     */
    private final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;

    /**
     * Enum representing the different Ad formats that can be loaded in SMAdPlacement class
     */
    public enum AdType {
        /**
         * Dynamic moments ads
         */
        DYNAMIC_MOMENTS,
        /**
         * Ads that support video content in them
         */
        VIDEO_AD,
        /**
         * Ads that support static images for displaying the ad
         */
        IMAGE_AD,
        /**
         * Ads that can support a panoramic aspect 360 mode
         */
        AD_360,
        /**
         * Playable Moments ads
         */
        PLAYABLE_MOMENTS,
        /**
         * Graphical large card ads
         */
        LARGE_CARD_AD,
        /**
         * Html3d ads that are portrait
         */
        HTML_3D,

        NATIVE_UPGRADE,
        /**
         * Collection moments ads
         */
        COLLECTION_AD;

    }

    /**
     * Associated Placement Options
     */
    private SMAdPlacementOptions placementOptions;
    /**
     * Options for fetching the ad associated with SMAdPlacement class
     */
    private SMAdFetcherOptions fetcherOptions;

    public boolean init(SMAdPlacementConfig smAdPlacementConfig) {
        if (isConfigInvalid(smAdPlacementConfig)) {
            return false;
        }
        // A second init call returns true without applying the new config; the first valid config
        // stays in place for the life of the placement.
        if (mSMAdPlacementConfig != null) {
            return true;
        }

        this.mSMAdPlacementConfig = smAdPlacementConfig;
        mSMAdPlacementCallback = new WeakReference<>(mSMAdPlacementConfig.getSMAdPlacementCallback());
        fetcherOptions =
                new SMAdFetcherOptions(mSMAdPlacementConfig.getPageContextParams(),
                        mSMAdPlacementConfig.isOnDemandFetch(),
                        mSMAdPlacementConfig.getEnableGamAdPlaceholder(),
                        SMAdManager.getInstance().getEnableGAMAdLoader(),
                        mSMAdPlacementConfig.getEnableGamAdPlaceholder() ? this : null,
                        mSMAdPlacementConfig.getAdInstrumentationCallback());
        placementOptions = new SMAdPlacementOptions(mSMAdPlacementConfig.getEnableGAMAdLabel(), mSMAdPlacementConfig.getEnableGamAdPlaceholder());
        if (!mSMAdPlacementConfig.getDisableAdFetch()) {
            if (SMAdManager.getInstance().getAdUnitConfig(getAdUnitStringOrDefault()) == null) {
                Log.e(logTag2, "Null Adunit config");
                return false;
            }
            if (!MiscUtilsKt.INSTANCE.isAdUnitLandscapeCompatible(getContext(), getAdUnitStringOrDefault())) {
                Log.e(logTag2, "Ad config is not landscape compatible");
                return false;
            }

            if (!MiscUtilsKt.INSTANCE.isValidGAMBannerAdUnitConfig(getAdUnitStringOrDefault())) {
                Log.e(logTag2, "Size list is empty for GAM banner ad");
                return false;
            }

            // The on-demand branch returns early, so dwellTracker is never created for on-demand
            // placements; onDetachedFromWindow checks dwellTracker for null before firing dwell
            // time.
            if (fetcherOptions.getOnDemandFetch()) {
                SMAdUnitConfig smAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(getAdUnitStringOrDefault());
                if (smAdUnitConfig.getAdNetworkAdPath() == null) {
                    smAdUnitConfig.setAdNetworkAdPath(getAdUnitStringOrDefault());
                }
                // The unit config is registered under the on-demand unit string, and its network
                // path falls back to the default ad unit string when none is set.
                SMAdManager.getInstance().updateAdUnitConfig(getOnDemandAdUnitString(), smAdUnitConfig, 0);
                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
                SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
                return true;
            }
            // This may take an ad straight from the queue; if none is there yet, the placement
            // listens on the default unit, and also on the secondary unit when the waterfall is
            // active.
            getAdAndDoCallback(getAdUnitString());

            if (mCurrentSMAd == null) {
                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getAdUnitStringOrDefault(), fetcherOptions);
                if (isMMWaterfallActive()) {
                    SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getSecondaryAdUnitString(), fetcherOptions);
                }
            }

        }
        dwellTracker = new DwellTracker(4);

        return true;
    }

    /**
     * Util flag, indicating if active visible ad has been create
     */
    public boolean is50PercAdVisible() {
        return adFiftyPercVisible;
    }

    /**
     * Util flag, indicating if placement creates a sponsored ad
     */
    public boolean isAdCreated() {
        return adBound;
    }

    /**
     * Check if current ad is a large card
     */
    public boolean isLargeCard() {
        return isLargeCard;
    }

    /**
     * Method to check whether the view is currently visible or not
     *
     * @param view : View to be checked
     * @return boolean type to indicate visiblity of view
     */
    public boolean isVisible(View view) {
        // A null view or a view that is not shown counts as invisible.
        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        final Rect currentViewRect = new Rect();
        view.getGlobalVisibleRect(currentViewRect);
        Rect adSpaceRect = new Rect(0, 0, screenWidth, screenHeight);
        // intersect returns false when there is no overlap. For example, a view at
        // (0,2000)-(1080,2300) on a 1080x1920 screen gives false.
        return currentViewRect.intersect(adSpaceRect);
    }

    public View loadAdForContainer(final ViewGroup mainContainer, SMAd ad) {
        return loadAdForContainer(mainContainer, ad, false, null);
    }

    public View loadAdForContainerWithLayoutID(final ViewGroup mainContainer, SMAd ad, @LayoutRes Integer layoutID) {
        // The layout is inflated without attaching it to a parent. A null layoutID passes a null
        // template.
        return loadAdForContainer(mainContainer, ad, layoutID != null ? LayoutInflater.from(getContext()).inflate(layoutID, mMainContainer, false) : null);
    }

    /**
     * Bind NativeAd to provided view/layout
     * @param mainContainer - Container view representing position for ad
     * @param responseString - String response received from mediation SDK / custom ad provider
     * @param layoutID - Ad layout to be used for binding
     * @return the bound ad view
     */
    public View loadAdFromResponseWithLayoutID(final ViewGroup mainContainer, final String responseString,
                                               @LayoutRes Integer layoutID) {
        // When native ad providers are disabled, nothing is parsed and null is returned.
        if (!isNativeAdProvidersEnabled) {
            return null;
        }
        SMAd smAd = NativeAdParser.INSTANCE.getSMAdFromStringResponse(responseString);
        // Binding happens only once. Later calls return the existing view and ignore the new
        // response. An unparsable response returns the current view, which may be null.
        if (adContentView == null && smAd != null) {
            mCurrentSMAd = smAd;
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
            // adBound stays false while the bind calls run and is set only after a view has been
            // produced.
            adBound = false;
            isVideoAd = smAd.isVideoAd(true);
            dmAd = mCurrentSMAd.isDMAd();
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            collectionMoments = mCurrentSMAd.isCollectionMoments();
            displayAd = mCurrentSMAd.isDisplayAd();
            gamAd = mCurrentSMAd.isGAMAd();

            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            // Non-large-card display ads bind GAM, Taboola or generic display views. Other
            // non-large-card ads use createAdView. Large cards bind GAM native, Taboola native or
            // large-card views.
            if (!isLargeCard) {
                if (displayAd) {
                    if (gamAd) {
                        adContentView = bindGAMDisplayAd(null, 0);
                        bindDisplayWebViewScrollListener();
                    } else if (isTaboolaAd) {
                        adContentView = bindTaboolaAdView();
                    } else {
                        adContentView = bindDisplayAd(null, 0);
                    }
                } else {
                    adContentView = createAdView(getContext(), null, null);
                    setupAdView();
                }
            } else {
                View incomingLayout = null;

                if (mCurrentSMAd.isAppInstallAd()) {
                    mSMAdPlacementConfig.getAppInstallLayoutId();
                }

                // The custom layout is used only on the large-card path.
                if (layoutID != null) {
                    incomingLayout = LayoutInflater.from(getContext()).inflate(layoutID, mMainContainer, false);
                }

                if (gamAd) {
                    adContentView = bindGAMNativeAd(incomingLayout, 0);
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaNativeAd(incomingLayout, 0);
                } else {
                    adContentView = bindLargeCardAd(incomingLayout, 0);
                }
            }
            adBound = true;
        }
        return adContentView;
    }

    /**
     * Notifies listeners that the sponsored ad was clicked
     */
    public void notifyAdClickEvent() {
        notifyAdEvent(AdEvent.AD_CLICKED);
    }

    /**
     * Notifies the current ad of a click and logs the tap event
     */
    public void notifyAdClicked() {
        // Dynamic moments ads are not sent the click notification, but the tap event is still
        // logged for any current ad.
        if (mCurrentSMAd != null && !getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            updateAdParams();
            mCurrentSMAd.notifyClicked();
        }

        if (mCurrentSMAd != null) {
            Map<String, Object> trackingParams = new HashMap<>();
            if (!TextUtils.isEmpty(mCurrentSMAd.getPreTapFormat())) {
                trackingParams.put("preTapAdFormat", mCurrentSMAd.getPreTapFormat());
            }
            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_TAPPED, Config.EventTrigger.TAP, trackingParams);
        }
    }

    /**
     * Method to notify NGA ad impression
     * @param view
     */
    public void notifyShown(View view) {
        // A null view does not block the impression; only a non-null view that is not shown does.
        // Each bound ad is reported at most once until a refresh resets the flags.
        if ((view != null && !view.isShown()) || !adBound || isNotifyShown) {
            return;
        }

        // Ad-view telemetry and the ad's own impression are tracked with separate flags, so one
        // can fire without the other.
        if (mCurrentSMAd != null && !isNotifyAdView) {
            Map<String, String> evalParams = new HashMap<>();
            evalParams.put("pl1", mCurrentSMAd.getAdType());
            if (!TextUtils.isEmpty(mCurrentSMAd.getAdUnit())) {
                evalParams.put("adUnitString", mCurrentSMAd.getAdUnit());
            }
            if (!TextUtils.isEmpty(mCurrentSMAd.getPreTapFormat())) {
                evalParams.put("preTapAdFormat", mCurrentSMAd.getPreTapFormat());
            }
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW, evalParams,
                    true);
            isNotifyAdView = true;
        }

        // The cast relies on every large-card ad being a GraphicalLargeCardAd; short-circuiting
        // means it runs only for large cards. Dynamic moments, carousel large cards and display
        // ads are not reported here.
        if (mCurrentSMAd != null && getAdType() != AdType.DYNAMIC_MOMENTS
                && !(mCurrentSMAd.getIsLargeCard() && ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel())
                && !mCurrentSMAd.isDisplayAd()) {
            updateAdParams();
            mCurrentSMAd.notifyShown(view);
            isNotifyShown = true;
        }
    }

    @Override
    public void onAdEnqueued() {
        // The queue listener is removed only once an ad was actually obtained; otherwise the
        // placement keeps waiting for the next enqueue.
        getAdAndDoCallback();
        if (mCurrentSMAd != null) {
            SMAdFetcher.getInstance().removeAdQueueListener(this);
            isAdHidden = false;
        }
    }

    @Override
    public void onAdError(int errorCode, String error) {
        // Errors are ignored until init has stored a callback reference. Layout-eligible errors
        // hide this ad and fall back to the secondary unit; other errors are forwarded by code.
        // The queue listener is removed in both cases.
        if (mSMAdPlacementCallback != null) {
            if (isLayoutEligible(errorCode)) {
                isAdHidden = true;
                getAdAndDoCallback(getSecondaryAdUnitString());
            } else if (mSMAdPlacementCallback.get() != null) {
                mSMAdPlacementCallback.get().onAdError(errorCode);
            }
            SMAdFetcher.getInstance().removeAdQueueListener(this);
        }
    }

    @Override
    public void onAdFeedbackComplete() {
        Log.i(logTag2, "Ad feedback completed");
    }

    @Override
    public void onAdvertiseWithUs() {
        if (!isNativeAdProvidersEnabled) {
            // This path expects a current ad whose Yahoo ad unit is a YahooNativeAdUnitImpl.
            LaunchUtils.launchBrowserActivity(getContext(), ((YahooNativeAdUnitImpl) mCurrentSMAd.getYahooAdUnit()).getAdObjectId(),
                    getResources().getString(R.string.large_card_advertise_url), false);
        } else {
            MiscUtilsKt.INSTANCE.launchNativeAdWebView(getContext(),
                    getResources().getString(R.string.large_card_advertise_url));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These conditions must match the ones in onDetachedFromWindow so that every gyro register
        // is paired with an unregister.
        if (is360Ad && panorama != null && !mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
            panorama.getGyroListener().register(getContext());
        }


        if (SMAdManager.getInstance().isFlashSaleEnabled() && mCurrentSMAd != null) {
            setupCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isPlayableMomentsAd) {
            // The stored playable max dwell time is read, then reset to 0 so the next playable ad
            // does not report a stale value.
            SMAdSharedStore smAdSharedStore = SMAdSharedStore.getInstance(getContextRef());
            long playableMomentsMaxDwellTime =
                    smAdSharedStore.getLong("key_playable_moments_max_dwell_time", 0L);
            dwellTracker.updatePlayableMetrics(playableMomentsMaxDwellTime, mCurrentSMAd.getCreativeId());
            smAdSharedStore.setLong("key_playable_moments_max_dwell_time", 0L);
        }

        if (is360Ad && panorama != null && !mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
            panorama.getGyroListener().unregister();
        }
        if (dwellTracker != null) {
            // Dynamic moments ads report the creative ID at index 0. Dwell times are cleared after
            // firing so a reattach starts from zero.
            dwellTracker.fireDwellTime(getAdType().equals(AdType.DYNAMIC_MOMENTS) ?
                    mCurrentSMAd != null ? ((SMDynamicMomentsAd) mCurrentSMAd).getCreativeId(0) : null
                    : mCurrentSMAd != null ? mCurrentSMAd.getCreativeId() : null, getAdType());
            dwellTracker.clearDwellTimes();

        }
        dwellCount = 0;
        adStartTime = 0L;


        if (SMAdManager.getInstance().isFlashSaleEnabled() && countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // This drops every pending callback posted on this handler, not just ad-specific ones.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // The feedback manager is destroyed on detach unless the config asks to keep the activity
        // session.
        if (mAdFeedbackManager != null && !mSMAdPlacementConfig.getKeepFujiActivitySession()) {
            mAdFeedbackManager.destroy();
            mAdFeedbackManager = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout of a bound ad updates the last-seen timestamp.
        if (!changed || !adBound) {
            return;
        }
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
    }

    public View peekAdForContainer(final ViewGroup mainContainer, @LayoutRes int normalAdLayoutID, @LayoutRes int fullAdLayoutID) {
        return peekAdForContainer(mainContainer, normalAdLayoutID, fullAdLayoutID, null);
    }

    /**
     * Method to destroy the currently loaded view and refresh the current ads
     */
    public void refreshAd() {
        // The old GAM and Taboola flags are captured before they are overwritten, so the previous
        // ad's web view or Taboola unit can still be torn down afterwards.
        boolean oldGAMLoaded = gamAd;
        boolean oldTaboolaLoaded = isTaboolaAd;
        if (!adBound || mSMAdPlacementConfig.getDisableAdFetch()) {
            return;
        }
        // On-demand refresh drops the old GAM web view right away and only starts a new fetch; the
        // new ad arrives later through onAdEnqueued.
        if (fetcherOptions.getOnDemandFetch()) {
            if (oldGAMLoaded) {
                destroyDisplayWebView();
            }
            SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
            SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
            return;
        }
        getAdAndDoCallback();

        // If the queue has no replacement ad, the current view and its GAM or Taboola resources
        // are left untouched.
        if (mCurrentSMAd == null) {
            return;
        }

        if (oldGAMLoaded) {
            destroyDisplayWebView();
        }

        if (oldTaboolaLoaded) {
            clearTaboolaUnit();
        }
        adContentView = null;
        adBound = false;
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        displayAd = mCurrentSMAd.isDisplayAd();
        gamAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();
        if (!isLargeCard) {
            if (displayAd) {
                if (gamAd) {
                    adContentView = bindGAMDisplayAd(null, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaAdView();
                } else {
                    adContentView = bindDisplayAd(null, 0);
                }
            } else {
                adContentView = createAdView(getContext(), null, null);
                setupAdView();
            }
        } else {
            if (gamAd) {
                adContentView = bindGAMNativeAd(null, 0);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(null, 0);
            } else {
                adContentView = bindLargeCardAd(null, 0);
            }
        }
        adBound = true;
        // Resetting both flags lets the ad-view telemetry and the impression fire again for the
        // newly bound ad.
        isNotifyShown = false;
        isNotifyAdView = false;
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
    }

    /**
     * Method to refresh the current ad in container view
     *
     * @return the bound ad view
     */
    public View refreshAdForContainer(SMAd replacementAd, View mainContainer, Drawable fallback) {
        boolean oldGAMLoaded = gamAd;
        boolean oldTaboolaLoaded = isTaboolaAd;

        // Returns null when nothing is bound. Passing the same ad or null returns the existing
        // view without rebinding.
        if (!adBound) {
            return null;
        }

        if (mCurrentSMAd == replacementAd || replacementAd == null) {
            return adContentView;
        }

        mCurrentSMAd = replacementAd;
        dmAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
        isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
        collectionMoments = mCurrentSMAd.isCollectionMoments();
        displayAd = mCurrentSMAd.isDisplayAd();
        gamAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Teardown uses the flags captured on entry, so it cleans up the previous ad's resources,
        // not the replacement's.
        if (oldGAMLoaded) {
            destroyDisplayWebView();
        }

        if (oldTaboolaLoaded) {
            clearTaboolaUnit();
        }

        adContentView = null;

        adBound = false;

        // containerBinding is set here and is not cleared anywhere in this class, so gyro
        // registration on attach and detach is skipped from then on.
        if (!isLargeCard) {
            containerBinding = true;
            if (displayAd) {
                if (gamAd) {
                    adContentView = bindGAMDisplayAd(mainContainer, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(mainContainer, 0);
                } else {
                    adContentView = bindDisplayAd(mainContainer, 0);
                }
            } else {
                adContentView = createAdView(getContext(), fallback, null);
                setupAdView();
            }
            if (containerBinding) {
                pauseActiveMedia();
                schedulePeekAd();
            }
        } else {
            if (gamAd) {
                adContentView = bindGAMNativeAd(mainContainer, 0);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(mainContainer, 0);
            } else {
                adContentView = bindLargeCardAd(mainContainer, 0);
            }
        }
        adBound = true;
        isNotifyShown = false;
        isNotifyAdView = false;
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
        return adContentView;
    }

}
