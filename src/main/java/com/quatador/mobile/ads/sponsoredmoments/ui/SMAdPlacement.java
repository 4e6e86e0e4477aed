package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedback;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackConfig;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackManager;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.DwellTracker;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Panorama;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMGAMDisplayAdView;
import com.quatador.mobile.ads.sponsoredmoments.utils.AdsUIUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import java.lang.ref.WeakReference;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import androidx.core.widget.NestedScrollView;
import com.bumptech.glide.Glide;
import com.flurry.android.internal.YahooAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SM3DHtmlAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoScrollBarView;
import com.quatador.mobile.ads.sponsoredmoments.touchpoint.TouchPointController;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMDisplayAdWebView;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.taboola.android.TBLClassicUnit;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import java.util.concurrent.TimeUnit;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMDisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMEdgeToEdgeAd;
import com.quatador.mobile.ads.sponsoredmoments.store.SMAdSharedStore;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMAdViewFactory;
import com.quatador.mobile.analytics.Config;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.widget.RatingBar;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.GraphicalCarouselAdapter;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.LargeCardCarouselAdapter;
import java.util.ArrayList;
import java.util.Set;
import android.graphics.Paint;
import androidx.constraintlayout.widget.ConstraintSet;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdDeal;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMExpandAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideBlurTransformation;
import com.flurry.android.impl.ads.internal.YahooNativeAdUnitImpl;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.parser.NativeAdParser;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;
import android.util.AttributeSet;

/**
 * This class provides a container for displaying Sponsored Moments Ads.
 * This is Sponsored Moment ad unit to display on UI screens. Supports;
 * 1. Video Ad
 * 2. Image Ad
 * 3. Dynamic Ad
 * 4. 360Ad
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {

    /**
     * Video lifecycle callbacks. setOnVideoStatusListener holds the listener strongly, unlike the
     * ad event listener, which is held through a WeakReference.
     */
    public interface onVideoStatusListener {
        void onVideoFinish();
        void onVideoLoaded();
        void onVideoMuteUnmute(boolean toBeMuted);
    }
    /**
     * Possible values for ad event to be tracked
     */
    public enum AdEvent {
        /**
         * notifyAdEvent passes the SMAd along only for the two SPONSORED_* values. AD_CLICKED,
         * AD_EXPAND_BUTTON and AD_CTA_BUTTON reach the single-argument callback.
         */
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }

    /**
     * The placement holds this listener only through a WeakReference. If nothing else references
     * the listener it can be collected, and taps are then dropped without notice.
     */
    public interface onAdEventListener {
        void onAdClicked(AdEvent adEvent, SMAd smAd);
        void onAdClicked(AdEvent adEvent);
    }

    /**
     * The extra card that expandAdInContainer adds to mMainContainer. closeAdInContainer removes
     * it and clears this field, so a non-null value means an expansion is currently on screen.
     */
    private View expandedAdView;
    /**
     * performance variables
     */
    public static final int PANO_DELAY_MILLIS = 2 * 1000;
    public static final int ASSET_DELAY_MILLIS = 1 * 1000;
    /**
     * Same value as the 0.45 positionOffset threshold written as a literal in the carousel page
     * listener of bindLargeCardAd.
     */
    public static final double CAROUSEL_CARD_POSITION_OFFSET = 0.45;
    /**
     * Interval between countdown redraws. updateCountdown and updateLargeCardCountdown post
     * themselves again at this period until the end time has passed.
     */
    public static final int COUNTDOWN_DELAY_MILLIS = 1000;
    /**
     * 300000 ms, which is five minutes. hasLongCountDown compares against the same amount written
     * as a literal.
     */
    public static final int COUNTDOWN_DIFF_THRESHOLD = 300000;
    public static final int PORTRAIT_IMAGE_HEIGHT = 1280;
    public static final int PORTRAIT_IMAGE_HEIGHT_HIGH_RES = 1920;
    public static final int PORTRAIT_IMAGE_WIDTH = 720;
    /**
     * Display size, read once when the instance is constructed, so a later change such as rotation
     * is not picked up. It sizes the off-screen placeholder and the full-screen containers, and
     * sets the visibility rectangle and the web view pause threshold.
     */
    private final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;

    /**
     * Period of startGyroWatchdog. Every 200 ms the placement's screen Y is compared with the
     * previous sample to decide whether the list is still scrolling.
     */
    public static final int GYRO_WATCHDOG_DELAY_MILLIS = 200;

    /**
     * content variables
     *
     */
    private boolean isAutoplay = true;
    /**
     * Becomes true once a fetch-driven or container entry point has produced adContentView. The
     * refresh methods and notifyShown require it. The load and peek methods that take a layout id
     * track the same idea in isAdLoaded instead.
     */
    private boolean adBound = false;
    private int maxRetries = 3;
    private int dwellCount = 0;
    /**
     * Handler on the looper of the thread that constructs the view. The gyro watchdog,
     * image-download polling and delayed peek refreshes all share it, so
     * removeCallbacksAndMessages(null) cancels every one of them at once. That includes the clear
     * in checkImageDownloaded when an image arrives.
     */
    private Handler handler = new Handler();
    /**
     * Previous screen Y sampled by the gyro watchdog. Two equal samples in a row mean the
     * placement has stopped moving.
     */
    private double lastYLocation = 0f;
    private boolean isScrolling;
    private MediaPlayer mediaPlayer;
    private onVideoStatusListener videoStatusListener = null;
    /**
     * Set when onAdError switches to the secondary ad unit. While it is true, isLayoutEligible
     * refuses a second switch. onAdEnqueued clears it once an ad has arrived.
     */
    private boolean isAdHidden = false;
    private boolean isPanoReady = false;
    private float adViewRatio;
    /**
     * Views
     */

    private RelativeLayout adLayout;
    private View adContainer;
    private View adContentView;
    private TextView adHeaderView;
    private Panorama panorama;
    /**
     * createAdView creates this for dynamic ads. pauseDmAdCreator pauses it, and in container
     * binding its view pager receives the gesture detector.
     */
    private DMDynamicAdCreator dmAdCreator;
    /**
     * Created only for dynamic ads in container binding. onPanoramaTouch dereferences it, so the
     * pager touch listener is installed only after this is assigned.
     */
    private GestureDetector gestureDetector;
    private SMPanoHorizontalScrollView panoScrollView;
    private SMTouchPointImageView touchPointImageView;
    private SMMuteUnmuteButton muteButton;

    /**
     * ad variables
     */
    private SMAdPlacementOptions placementOptions;
    private SMAdFetcherOptions fetcherOptions;
    private boolean isVideoAd;
    private boolean isPlayableMomentsAd;
    private boolean dmAd;
    private long pollIntervalMillis = 1;
    private PlayableMomentsAdHelper playableMomentsAdHelper;
    /**
     * Becomes true when refreshAdForContainer(SMAd, View, Drawable) binds an inline ad. From then
     * on createAdView shows the peek header and footer, the panorama starts paused, taps on a
     * paused panorama raise AD_CLICKED, and notifyAdEvent lets events through for non-large-card
     * ads.
     */
    private boolean containerBinding = false;
    /**
     * Weak reference set by setOnAdEventListener. It stays null until then, and notifyAdEvent
     * skips dispatch while it is null.
     */
    private WeakReference<onAdEventListener> adEventListenerRef = null;
    /**
     * hideAdView moves the container off screen only while this is false.
     */
    private boolean adLoaded = false;
    private boolean is360Ad;
    private boolean displayAd;
    private boolean gamAd;
    private SMGAMDisplayAdView gamDisplayAdView;
    private boolean collectionMoments;
    private boolean isLargeCard;
    /**
     * The countdown updaters create this lazily. onDetachedFromWindow clears its pending ticks
     * only when SMAdManager enables flash sales.
     */
    private Handler countdownHandler;
    /**
     * init creates this with four splits at its end on every path except the on-demand one.
     * trackDwellTime feeds it elapsed time per scroll bucket, and it fires and clears on detach.
     */
    private DwellTracker dwellTracker;
    /**
     * Ad size returned in the GAM display response, captured in bindGAMDisplayAd and read back
     * through getGamReturnedAdSize.
     */
    private String adKey;
    /**
     * Time of the last trackDwellTime call. Zero marks the first call after construction or
     * detach, when no interval is recorded.
     */
    private long adStartTime;
    private boolean isTaboolaAd;
    /**
     * Result of the last updateVisibility50 check, exposed through is50PercAdVisible. Only 360 ads
     * update it.
     */
    private boolean adFiftyPercVisible;
    private long dwellStartMillis = 0;
    private long lastFeedbackTime = 0L;

    private boolean isAttached;
    private boolean isNativeUpgrade;
    /**
     * Number of dwell splits. visibilityFlags is sized DWELL_NUM_SPLITS + 1, which is 5 entries.
     */
    public static final int DWELL_NUM_SPLITS = 4;
    private long gamLoadStartTime = 0;
    private long lastRefreshTime = 0;
    private int currentIndex = 0;
    private double adScaleFactor = 0;
    private boolean[] visibilityFlags = new boolean[DWELL_NUM_SPLITS + 1];
    /**
     * Last placeholder status reported through removePlaceholderView. It is passed to
     * createGAMDisplayAdView when the next GAM display view is built, and releaseAdView resets it
     * to LOADING.
     */
    private GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;
    private boolean isHtml3dAd;

    /**
     * Weak reference to the constructing context, read by the binders, layout inflation and the
     * feedback menus. Each of the three constructors sets it.
     */
    private WeakReference<Context> contextRef;

    /**
     * Programmatic constructor. The other two constructors, used for XML inflation, store the same
     * weak context.
     */
    public SMAdPlacement(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    /**
     * The small tap handlers below only forward an AdEvent. notifyAdEvent decides whether the
     * listener actually sees it.
     */
    private void onExpandButtonClick(View v) {
        notifyAdEvent(AdEvent.AD_EXPAND_BUTTON);
    }

    private void onCtaButtonClick(View v) {
        notifyAdEvent(AdEvent.AD_CTA_BUTTON);
    }

    private void onAdTap(View v) {
        notifyAdEvent(AdEvent.AD_CLICKED);
    }

    /**
     * Feeds every event to gestureDetector, whose AdGestureListener reports confirmed single taps
     * as AD_CLICKED. Returning true marks the event as consumed, so the touched view's own
     * onTouchEvent does not run for it.
     */
    private boolean onPanoramaTouch(View v, MotionEvent event) {
        // Trigger Gesture Detector
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void onOverlayClick(View v) {
        notifyAdEvent(AdEvent.AD_CLICKED);
    }

    private void onBodyClick(View v) {
        notifyAdEvent(AdEvent.AD_CLICKED);
    }

    /**
     * Opens the ad feedback menu for the current ad.
     */
    private void onAdChoicesClick(View v) {
        // Without a current ad there is no ad unit or native ad to report feedback against.
        if (mCurrentSMAd == null) {
            return;
        }
        // Uses the header menu variant when SMAdManager enables feedback headers, and the V2 menu
        // otherwise. The other feedback entry points use the same choice.
        AdFeedbackManager.AdFeedbackMenuVersion menuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled()
                ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER
                : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;
        // Each menu option is on when either this placement's config or the global SMAdManager
        // enables it. Every tap builds a new manager that replaces the earlier one.
        // onDetachedFromWindow destroys it unless the config keeps the activity session.
        mAdFeedbackManager = new AdFeedbackManager(getContextRef(),
                mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                isLargeCard,
                mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                menuVersion,
                mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
        AdFeedbackConfig.Builder configBuilder = new AdFeedbackConfig.Builder();
        configBuilder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast()
                || SMAdManager.getInstance().isFujiStyleToastEnabled());
        configBuilder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
        configBuilder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
        configBuilder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
        configBuilder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd()
                || SMAdManager.getInstance().isCloseAdEnabled());
        configBuilder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
        mAdFeedbackManager.setAdFeedbackConfig(configBuilder.createAdFeedbackConfig());
        mAdFeedbackManager.setAdFeedbackListener(this);
        // With native ad providers, feedback is reported against the SMNativeAd. Otherwise the ad
        // unit is passed together with its feedback config URL, beacon URL, ad choices URL and
        // advertiser id.
        if (isNativeAdProvidersEnabled) {
            mAdFeedbackManager.submitFeedback(mCurrentSMAd.getSMNativeAd(),
                    AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
        } else {
            mAdFeedbackManager.submitFeedback(mCurrentSMAd.getYahooAdUnit(), mCurrentSMAd.getAdFeedbackConfigUrl(),
                    mCurrentSMAd.getAdFeebackBeaconUrl(), mCurrentSMAd.getAdChoicesUrl(),
                    mCurrentSMAd.getAdvertiserId(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
        }
    }

    /**
     * Opens the feedback menu without the advertise-with-us option.
     */
    private void onFeedbackMenuClick(View v) {
        // Unlike onAdChoicesClick, advertise-with-us is forced off and the negative feedback
        // setting is not applied. submitFeedback is also called without an ad, so this menu opens
        // even when mCurrentSMAd is null.
        AdFeedbackManager.AdFeedbackMenuVersion menuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled()
                ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER
                : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;
        mAdFeedbackManager = new AdFeedbackManager(getContextRef(), false,
                mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(),
                isLargeCard,
                mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(),
                menuVersion,
                mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
        AdFeedbackConfig.Builder configBuilder = new AdFeedbackConfig.Builder();
        configBuilder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast()
                || SMAdManager.getInstance().isFujiStyleToastEnabled());
        configBuilder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
        configBuilder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
        configBuilder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
        configBuilder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd()
                || SMAdManager.getInstance().isCloseAdEnabled());
        mAdFeedbackManager.setAdFeedbackConfig(configBuilder.createAdFeedbackConfig());
        mAdFeedbackManager.setAdFeedbackListener(this);
        mAdFeedbackManager.submitFeedback();
    }

    private void hideAdView() {
        // Example on a 1080x2400 screen: the container gets 1080x2400 params with a bottom margin
        // of -2400. Once adLoaded is true, this method leaves the layout alone.
        if (!adLoaded) {
            // Hide the placeholder by placing it out of the view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParams.bottomMargin = -1 * screenHeight;
            adContainer.setLayoutParams(layoutParams);
        }
    }

    private void notifyAdEvent(AdEvent event) {
        // Events are dropped unless the ad is a large card or the placement is container bound.
        // mCurrentSMAd is dereferenced here, so it must be set before any tap handler fires.
        if (!mCurrentSMAd.getIsLargeCard() && !containerBinding) {
            return;
        }
        if (adEventListenerRef != null) {
            onAdEventListener listener = adEventListenerRef.get();
            if (listener == null) {
                return;
            }
            // Only the sponsored pencil and sponsored ad events carry the SMAd to the listener.
            if (event == AdEvent.SPONSORED_PENCIL_AD_CLICKED || event == AdEvent.SPONSORED_AD_CLICKED) {
                listener.onAdClicked(event, mCurrentSMAd);
            } else {
                listener.onAdClicked(event);
            }
        }
    }

    /**
     * Pauses the running 360, dynamic or playable moments ad.
     */
    private void pauseAdPlayback() {
        // Display ads have nothing to pause. The checks run in the order 360, dynamic, playable,
        // so an ad flagged as more than one type is paused only by the first matching branch.
        if (displayAd) {
            return;
        }
        if (is360Ad) {
            pausePanoramaAd();
        } else if (dmAd) {
            pauseDmAdCreator();
        } else if (isPlayableMomentsAd) {
            pausePlayableMomentsAd();
        }
    }

    /**
     * Pauses the dynamic ad creator if one is present.
     */
    private void pauseDmAdCreator() {
        if (dmAdCreator != null) {
            dmAdCreator.pause();
        }
    }

    /**
     * Pauses the panorama and makes the touch point image a plain click target.
     */
    private void pausePanoramaAd() {
        // Clearing both listeners removes the pan and touch handling installed by createAdViews.
        // The replacement click listener raises AD_CLICKED only in container binding, so outside
        // that mode taps on a paused panorama do nothing.
        if (panorama != null) {
            panorama.pausePanorama();
            touchPointImageView.setOnClickListener(null);
            touchPointImageView.setOnTouchListener(null);
            touchPointImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (containerBinding) {
                        notifyAdEvent(AdEvent.AD_CLICKED);
                    }
                }
            });
        }
    }

    private void pausePlayableMomentsAd() {
        if (playableMomentsAdHelper != null) {
            playableMomentsAdHelper.pause();
        }
    }

    /**
     * Redraws the countdown. While the end time is still ahead, it posts itself again after
     * COUNTDOWN_DELAY_MILLIS. Once the time has passed, it dims the container to half opacity,
     * draws one last time and stops. Each call posts at most one follow-up, so each setupCountdown
     * call starts exactly one ticking chain.
     */
    private void updateCountdown(Long countdownTimestamp,
                                 LinearLayout countdownContainer,
                                 TextView countdownText) {

        if (countdownTimestamp >= System.currentTimeMillis()) {
            if (countdownHandler == null) {
                countdownHandler = new Handler();
            }
            countdownHandler.postDelayed(new Runnable() {
                public void run() {
                    updateCountdown(countdownTimestamp, countdownContainer, countdownText);
                }
            }, COUNTDOWN_DELAY_MILLIS);
        } else {
            countdownContainer.setAlpha(0.5f);
        }

        String template = AdsUIUtils.getCountdownTimeTemplate(countdownTimestamp, getResources());
        // Both background colours are recomputed from the end time on every tick.
        countdownContainer.setBackgroundColor(getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTimestamp)));
        countdownText.setBackgroundColor(getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTimestamp)));
        String str = AdsUIUtils.convertCountdownTimeToDisplay(countdownTimestamp, getResources(), template);

        // Every template except the expiry text gets a prefix. That is the ad's flash-sale prefix
        // joined with a space, for example "Ends in" plus the time string, or, when the ad has no
        // prefix, the sm_countdown_text format wrapped around the time string.
        if (!template.equals(getResources().getString(R.string.ymad_flash_sale_expiration))) {
            String flashSalePrefix = mCurrentSMAd.getFlashSalePrefix();
            if (!TextUtils.isEmpty(flashSalePrefix)) {
                str = String.format("%s %s", flashSalePrefix, str);
            } else {
                str = String.format(getResources().getString(R.string.sm_countdown_text), str);
            }
        }
        countdownText.setText(str);
    }

    /**
     * Ticks the same way as updateCountdown. The differences are that the template also depends on
     * the configured flash-sale countdown type, no background colour is set, and the fallback
     * wrapper is large_card_countdown_text.
     */
    private void updateLargeCardCountdown(Long countdownTimestamp,
                                          View countdownContainer,
                                          TextView countdownText) {

        if (countdownTimestamp >= System.currentTimeMillis()) {
            if (countdownHandler == null) {
                countdownHandler = new Handler();
            }
            countdownHandler.postDelayed(new Runnable() {
                public void run() {
                    updateLargeCardCountdown(countdownTimestamp, countdownContainer, countdownText);
                }
            }, COUNTDOWN_DELAY_MILLIS);
        } else {
            countdownContainer.setAlpha(0.5f);
        }

        String template = AdsUIUtils.getLargeCardCountdownTimeTemplate(countdownTimestamp,
                getSMAdPlacementConfig().getFlashSaleCountDownType(), getResources());
        String str = AdsUIUtils.convertCountdownTimeToDisplay(countdownTimestamp, getResources(), template);

        if (!template.equals(getResources().getString(R.string.ymad_flash_sale_expiration))) {
            String flashSalePrefix = mCurrentSMAd.getFlashSalePrefix();
            if (!TextUtils.isEmpty(flashSalePrefix)) {
                str = String.format("%s %s", flashSalePrefix, str);
            } else {
                str = String.format(getResources().getString(R.string.large_card_countdown_text), str);
            }
        }
        countdownText.setText(str);
    }

    /**
     * Periodically pauses the panorama gyro while the placement is moving on screen.
     */
    private void startGyroWatchdog() {
        // Posts itself again every GYRO_WATCHDOG_DELAY_MILLIS and has no stop condition of its
        // own. It ends only when the shared handler's callbacks are removed. Calling it twice runs
        // two independent chains.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int yLocationOnScreen = MiscUtils.getYLocationOnScreen(SMAdPlacement.this);
                // The gyro is steered only when the panorama is not in touch mode and no hotspot
                // is open. Any change in screen Y between two samples counts as scrolling and
                // pauses the gyro. An unchanged Y resumes it.
                if (panorama != null && !panorama.isInTouchMode()
                        && touchPointImageView != null && !touchPointImageView.isInHotspotMode()) {
                    if (lastYLocation == yLocationOnScreen) {
                        isScrolling = false;
                    } else {
                        isScrolling = true;
                    }
                    panorama.getGyroListener().setPaused(isScrolling);
                }
                // The sample is stored even when the checks above fail, so the next comparison is
                // always against the latest position.
                lastYLocation = yLocationOnScreen;
                startGyroWatchdog();
            }
        }, GYRO_WATCHDOG_DELAY_MILLIS);
    }

    /**
     * Shows the flash-sale countdown on a standard card. It skips dynamic ads, ads without a
     * countdown time, and layouts that lack the countdown container or text view, then starts the
     * ticking chain.
     */
    private void setupCountdown() {
        Long countdownTimestamp = mCurrentSMAd.getCountDownTime();
        if (mCurrentSMAd.isDMAd() || countdownTimestamp == null) return;

        LinearLayout countdownContainer = findViewById(R.id.sm_countdown_container);
        TextView countdownText = findViewById(R.id.sm_countdown_textview);
        if (countdownContainer == null || countdownText == null) {
            return;
        }
        countdownContainer.setVisibility(VISIBLE);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) countdownContainer.getLayoutParams();
        marginParams.setMargins(
                marginParams.leftMargin,
                marginParams.topMargin,
                marginParams.rightMargin,
                marginParams.bottomMargin);
        // The clock icon is sized to thirteen dp and sits five dp before the countdown text.
        countdownText.setCompoundDrawables(
                MiscUtils.getVectorDrawable(getContext(), R.drawable.smad_countdown_clock, R.dimen.thirteen_dp),
                null,
                null,
                null);
        countdownText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.five_dp));

        updateCountdown(countdownTimestamp, countdownContainer, countdownText);
    }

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
     * Latest offset passed to update. trackDwellTime turns it into a percentage bucket, and
     * updateVisibility50 compares it with half the placement height.
     */
    private float scrollOffset;
    private RelativeLayout adCardContainer;

    /**
     * Fills the views inflated by createAdView with the current ad's assets and wires
     * type-specific behaviour. It must run after createAdView, because every lookup is a
     * findViewById on that layout. Any exception is logged and reported as view-creation telemetry
     * instead of propagating, so a failure can leave the card partly filled.
     */
    private void createAdViews() {
        if (mCurrentSMAd == null) {
            Log.d(TAG, "Ad Unit is null during creation");
            return;
        }
        try {

            SMMuteUnmuteButton muteUnmuteButton = (SMMuteUnmuteButton) findViewById(R.id.sponsored_moments_ad_un_mute_button);
            FrameLayout videoContainer = (FrameLayout) findViewById(R.id.sponsored_moments_ad_video_container);
            SMTouchPointImageView imageOnlyAd = (SMTouchPointImageView) findViewById(R.id.sponsored_moments_image_only_ad);
            FrameLayout imageOnlyAdContainer = (FrameLayout) findViewById(R.id.sponsored_moments_image_only_ad_container);
            RelativeLayout ctaLayout = (RelativeLayout) findViewById(R.id.cta_layout);

            final AdType adType = getAdType();
            // For sponsor S, headline H and CTA Install, this gives "Ad from S. H. Tap to
            // Install". An empty CTA ends the text at "H.".
            String contentDescription = "Ad from " + mCurrentSMAd.getSponsor() + ". " + mCurrentSMAd.getCTAHeadline() + (!TextUtils.isEmpty(mCurrentSMAd.getCTAString()) ? ". Tap to " + mCurrentSMAd.getCTAString() : ".");
            if (imageOnlyAd != null) {
                imageOnlyAd.setContentDescription(contentDescription);
            }
            // create various views depending on ad type
            FrameLayout panoramaContainer = findViewById(R.id.panorama_container);
            touchPointImageView = findViewById(R.id.panorama_image_view);
            panoScrollView = findViewById(R.id.panorama_scroll_view);
            SMPanoScrollBarView panoScrollBar = findViewById(R.id.panorama_scrollbar);

            // With explicit layout params from the config, both image views stretch with FIT_XY to
            // the configured size instead of keeping their aspect ratio.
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
                    // Source and target sizes are equal, so the computed ad height is exactly one
                    // screen and no vertical padding is added.
                    resizeAdContainer(screenWidth, screenHeight, screenWidth, screenHeight, playableMomentsAdContainer, null);
                    break;
                case DYNAMIC_MOMENTS:
                    FrameLayout dynamicAdViewContainer = findViewById(R.id.dynamic_moments_dynamic_ad_container);
                    // Dynamic ads are laid out as a 720x1280 portrait frame scaled to screen
                    // width. On a 1080x2200 screen that is 1080x1920 with a 140 px top margin plus
                    // the config's Y offset.
                    resizeAdContainer(720, 1280, screenWidth, screenHeight,
                            dynamicAdViewContainer, null);
                    break;
                case HTML_3D:
                    YahooAdWebView adWebView = findViewById(R.id.html_3d_webview);
                    // Touches go straight to the web view after ancestors are asked not to
                    // intercept, so the 3D content receives drags instead of the scrolling list.
                    adWebView.setOnTouchListener((view, event) -> dispatchTouchToView(view, event));
                    // Load the 3D html ad
                    try {
                        adWebView.loadUrl(((SM3DHtmlAd) mCurrentSMAd).getM3DHtmlUrl());
                    } catch (Exception e) {
                        Log.e(TAG, "3D Html Ad creation exception. errorMessage : " + e.toString());
                        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
                    }
                    break;
                case IMAGE_AD:
                    touchPointImageView.setVisibility(View.GONE);
                    panoramaContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);

                    imageOnlyAd.setVisibility(View.VISIBLE);

                    // The callback ignores a bitmap that arrives after mCurrentSMAd was cleared.
                    // When the ad has hotspots, touch points are laid out in a one-shot pre-draw
                    // pass that uses the bitmap's real width and height, so they can be mapped
                    // onto the scaled view.
                    GlideCustomTarget simpleTarget = new GlideCustomTarget<Bitmap>(imageOnlyAd, new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, ImageView imageView, HotpsotIconDrawable mDrawable) {
                            if (mCurrentSMAd != null) {
                                imageView.setImageBitmap(bitmap);
                                if (mCurrentSMAd.getHotspotMap().size() > 0) {
                                    ViewTreeObserver observer = imageView.getViewTreeObserver();
                                    observer.addOnPreDrawListener(
                                            new ViewTreeObserver.OnPreDrawListener() {

                                                @Override
                                                public boolean onPreDraw() {
                                                    // Removing the listener first limits it to a single
                                                    // run. Returning false cancels this draw pass, so
                                                    // the next frame is drawn with the touch points in
                                                    // place.
                                                    getViewTreeObserver().removeOnPreDrawListener(this);

                                                    TouchPointController adContainerController = new TouchPointController((SMTouchPointImageView) imageView, SMAdPlacement.this, mCurrentSMAd);
                                                    adContainerController.setActualBitmapWidth(bitmap.getWidth());
                                                    adContainerController.setActualBitmapHeight(bitmap.getHeight());
                                                    adContainerController.displaytouchPoints();

                                                    // In container binding, the hotspot touch listener
                                                    // is not installed and taps keep the handling set
                                                    // elsewhere.
                                                    if(!containerBinding) {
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

                    // The Glide request is skipped when MiscUtils reports the context unusable for
                    // Glide, which leaves the image empty.
                    if(MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(mCurrentSMAd.getPortraitImageUrl())
                                .apply(getRequestOptions())
                                .into(simpleTarget);
                    }

                    // The container is sized from the ad's own portrait image dimensions, and the
                    // CTA layout is moved with it.
                    resizeAdContainer(mCurrentSMAd.getPortraitImageWidth(), mCurrentSMAd.getPortraitImageHeight(),
                            screenWidth, screenHeight,
                            imageOnlyAdContainer, ctaLayout);

                    Log.d(TAG, "SM image ad is being created");
                    break;

                case AD_360:
                    videoContainer.setVisibility(View.GONE);
                    imageOnlyAdContainer.setVisibility(View.GONE);
                    muteUnmuteButton.setVisibility(View.GONE);
                    touchPointImageView.setVisibility(View.VISIBLE);
                    panoramaContainer.setVisibility(View.VISIBLE);
                    panoramaContainer.setContentDescription("Ad from " + mCurrentSMAd.getSponsor() + ". " + mCurrentSMAd.getCTAHeadline());
                    panoScrollBar.setVisibility(View.VISIBLE);
                    // The panorama starts paused when the config asks for it or the placement is
                    // container bound. The same condition decides below whether live pan listeners
                    // and the gyro watchdog are installed, and whether onAttachedToWindow
                    // registers the gyro.
                    panorama = new Panorama(getContext(), (SMPanoramaAd) mCurrentSMAd, this, panoramaContainer,
                            touchPointImageView, panoScrollView, panoScrollBar,
                            mSMAdPlacementConfig.getPauseAdAtStart() || containerBinding ? true : false);

                    // The height comes from the panorama's aspect ratio at screen width, and the
                    // CTA layout follows the same padding.
                    resizeAdContainer(screenWidth, panorama.getAspectRatioHeight(),
                            screenWidth, screenHeight,
                            panoramaContainer, ctaLayout);

                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
                        // Bind click and touch listeners directly to the image view
                        touchPointImageView.setOnClickListener(panorama.getPanoClickListener());
                        touchPointImageView.setOnTouchListener(panorama.getPanoTouchListener());

                        startGyroWatchdog();
                    } else {
                        panorama.pausePanorama();
                    }

                    break;
                case NATIVE_UPGRADE:
                    // Loads the 1200x627 image into the shared image-only view. No resizing or
                    // hotspot handling is applied to native-upgrade cards.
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

            // Replaces any earlier scroll listeners, so only this binding reacts to host scrolling
            // and each host scroll becomes one update call.
            mScrollChangesHelper.clear();
            mScrollChangesHelper.addViewToListen(mMainContainer, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(final View view,
                                           final int scrollX,
                                           final int scrollY,
                                           final int oldScrollX,
                                           final int oldScrollY) {

                    // Any scroll of the host container updates the ad's scroll position.
                    updateScrollPosition();
                }
            });

            Log.d(TAG, "Ad object used - " + mCurrentSMAd);
        } catch (Exception e) {
            Log.e(TAG, "Sponsored Moment Ad creation exception. errorMessage : " + e.toString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, null, true);
        }
    }

    /**
     * Runs only for large cards that have a countdown time. The clock icon is added only when the
     * start compound drawable slot is empty, so rebinding the same text view does not stack icons.
     */
    private void showLargeCardCountdown(View countdownBannerContainer, ImageView countdownClockIcon, TextView countdownText, Long countdownTime) {
        if (mCurrentSMAd.getIsLargeCard()) {
            if (countdownTime == null) {
                return;
            }

            countdownBannerContainer.setVisibility(View.VISIBLE);
            Drawable[] compoundDrawables = countdownText.getCompoundDrawablesRelative();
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


    /**
     * An exception while binding is reported as error code 100. isLayoutEligible needs code 20, so
     * this error never triggers the secondary-unit fallback and goes to the placement callback
     * instead. When binding throws, the previous adContentView is returned unchanged.
     */
    private View bindTaboolaAdView() {

        try {
         adContentView   = bindTaboolaClassicAd(null, 0);
        } catch (Exception ex) {
            Log.e(TAG, "error occurred in bindTaboolaClassicAd() " + ex.getMessage());
            onAdError(100, getAdUnitString());
        }
        return adContentView;
    }

    /**
     * Turns the current scroll offset into a percentage of the placement height and credits the
     * time since the previous call to the previous bucket. Example with height 1000: offset 250
     * gives bucket 25. Offset -250 gives -25, which is shifted to 75 for upward dwelling. The int
     * cast applies before the division, so the product is truncated first.
     */
    private void trackDwellTime() {
        currentIndex = ((int) (scrollOffset * 100.0f) / (getHeight()));

        // reversing the index if dwelling upward
        if (scrollOffset < 0) {
            currentIndex = 100 + currentIndex;
        }

        // The interval is computed before adStartTime is checked. On the first call it is
        // meaningless and is discarded by the branch below.
        int timeInterval = (int) (System.currentTimeMillis() - adStartTime);

        if (adStartTime == 0) {
            // first time
        } else if (dwellTracker != null) {
            dwellTracker.updateList(dwellCount, timeInterval);
        }

        adStartTime = System.currentTimeMillis();
        dwellCount = currentIndex;
    }

    /**
     * Notify the Placement Listener of the Ad loaded
     */

    private void notifyAdReady() {
        // The placement callback is weakly held. If it has been collected, the readiness signal is
        // dropped without notice.
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdReady();
            Log.d(TAG, "Gave AdReady callback for - " + this);
        }
    }

    /**
     * Marks whether at least half of the ad is in view
     */
    private void updateVisibility50() {

        // Half the height uses integer division. For height 801 the limit is 400, so an offset of
        // 400 counts as half visible and 401 does not. This is called only for 360 ads, where
        // panoScrollView has been found.
        if(Math.abs(scrollOffset) <= (getHeight()/2)) {
            panoScrollView.setIsADVisible50(true);
            adFiftyPercVisible = true;
        } else {
            panoScrollView.setIsADVisible50(false);
            adFiftyPercVisible = false;
        }

    }

    /**
     * Looks up the Taboola classic unit inside the current content view and clears it. It does
     * nothing when either one is missing.
     */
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
                // WebView.destroy expects the view to be out of the hierarchy, which is why it is
                // detached from its parent first.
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

    /**
     * Only container-bound placements refresh here. A placement already below the top of the
     * screen, or a non-positive configured delay, updates at once. Otherwise the update waits
     * getPeekAdPostScrollMillis on the shared handler, and detaching cancels that wait.
     */
    private void schedulePeekAd() {
        int postScrollRefresh = getSMAdPlacementConfig().getPeekAdPostScrollMillis();

        if (containerBinding) {
            if (MiscUtils.getYLocationOnScreen(this) > 0 || postScrollRefresh <= 0) {
                updateScrollPosition();
            } else {
                // refresh the ad after the configured delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateScrollPosition();

                    }
                }, postScrollRefresh);
            }
        }
    }

    /**
     * Updates the scroll of the ListView or ScrollView in which the ad is hosted
     */
    private void updateScrollPosition() {
        // For ScrollView and NestedScrollView hosts, Y is made relative to the container's visible
        // top. For example, an ad at 900 px with the container top at 200 px gives update(700).
        // Other hosts pass the raw screen Y.
        int y = MiscUtils.getYLocationOnScreen(this);

        if (mMainContainer instanceof ScrollView || (mMainContainer instanceof NestedScrollView)) {

            Rect mainContainerVisibleRect = new Rect();
            mMainContainer.getGlobalVisibleRect(mainContainerVisibleRect);
            y -= mainContainerVisibleRect.top;

        }

        update(y);
    }

    /**
     * Pauses or resumes the display ad web view depending on how far the ad view is scrolled
     */
    private void bindDisplayWebViewScrollListener() {
        // Active only when SMAdManager enables edge-to-edge GAM video. It replaces the existing
        // scroll listeners. On each scroll change reported for adContentView, it pauses the
        // display web view once the ad's Y is more than half a screen away from the top in either
        // direction, for example beyond 1200 px on a 2400 px screen, and resumes it otherwise.
        if (SMAdManager.getInstance().isGamEdgeToEdgeVideoAdEnabled()) {
            // Keeping track of scroll position to decide pause and play of the display web view
            mScrollChangesHelper.clear();
            mScrollChangesHelper.addViewToListen(adContentView, new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int adY = MiscUtils.getYLocationOnScreen(adContentView);

                    WebView displayWebView = (WebView) adContentView.findViewById(R.id.display_ad_webview);

                    if (Math.abs(adY) > screenHeight / 2) {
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
    /**
     * Clears this placement's children and inflates the layout for the current ad type into it.
     * Dynamic and playable ads build their own view through helper classes, other formats inflate
     * fixed layouts, and the fallback uses providedLayoutRes or the V1 or V2 card chosen by
     * config. It then caches the containers, hides the container until loaded, styles 3D HTML and
     * native-upgrade cards, and sets up either the peek header and footer or the standard header.
     * pDrawable is the peek header background.
     */
    private View createAdView(Context context, Drawable pDrawable, @LayoutRes Integer providedLayoutRes) {
        View view;
        removeAllViews();
        if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            dmAdCreator = new DMDynamicAdCreator(
                    this,
                    mCurrentSMAd,
                    mSMAdPlacementConfig,
                    mSMAdPlacementConfig.getPauseAdAtStart() || containerBinding
            );
            view = dmAdCreator.init(context);
        } else if (getAdType().equals(AdType.COLLECTION_AD)){
            view = View.inflate(context, R.layout.collection_moments_ad_card, this);
        }else if(getAdType().equals(AdType.PLAYABLE_MOMENTS)){
            playableMomentsAdHelper = new PlayableMomentsAdHelper(this, getContextRef(), mCurrentSMAd);
            view = playableMomentsAdHelper.initPlayableMomentsAd();
        }else if (getAdType().equals(AdType.HTML_3D)) {
            view = View.inflate(context, R.layout.html_3d_ad_card, this);
        } else if(getAdType().equals(AdType.NATIVE_UPGRADE)) {
            view = View.inflate(context, R.layout.sm_native_upgrade_card, this);
        } else {
            int layout;
            if (providedLayoutRes != null) {
                layout = providedLayoutRes;
            } else {
                layout = mSMAdPlacementConfig.getEnableGraphicalAdStyleV2() ? R.layout.smad_card_v2 : R.layout.smad_card;
            }
            view = View.inflate(context, layout, this);
        }

        adCardContainer = findViewById(R.id.sponsored_moments_ad_card_container);
        adContainer = findViewById(R.id.sponsored_moments_ad_container);
        // update moves adView, so a scroll update does nothing until this assignment has run.
        adView = adContainer;
        hideAdView();

        if(getAdType().equals(AdType.HTML_3D)) {
            //HTML 3D Ad Init
            TextView m3DAdTitleView = findViewById(R.id.sponsored_moments_ad_title);
            TextView m3DAdSponsorView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView m3DAdDescView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView m3DAdCTAView = findViewById(R.id.sponsored_moments_3d_cta);

            m3DAdDescView.setText(mCurrentSMAd.getSummary());
            m3DAdTitleView.setText(mCurrentSMAd.getCTAHeadline());
            m3DAdSponsorView.setText(mCurrentSMAd.getSponsor());
            m3DAdSponsorView.setContentDescription("Ad from " + mCurrentSMAd.getSponsor());
            // Colours are stored without the leading '#', which is prepended before parsing.
            // Color.parseColor throws IllegalArgumentException for a malformed value.
            final int textColor = Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlTextColor());
            m3DAdDescView.setTextColor(textColor);
            m3DAdSponsorView.setTextColor(textColor);
            m3DAdTitleView.setTextColor(textColor);
            adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlBGGradient1()));

            // A white CTA colour is drawn as a 3 px white outline rather than a fill. Any other
            // colour fills the background and removes the stroke. The casts require the CTA
            // background to be a GradientDrawable.
            if (((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlCTABgColor().equals("FFFFFF")) {
                ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(3, Color.WHITE);
            } else {
                ((GradientDrawable) m3DAdCTAView.getBackground()).setColor(Color.parseColor("#" + ((SM3DHtmlAd)mCurrentSMAd).getM3DHtmlCTABgColor()));
                ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(0, 0);
            }
            m3DAdCTAView.setText(mCurrentSMAd.getCTAString());
        } else if (getAdType().equals(AdType.NATIVE_UPGRADE)) {
            TextView m3DAdTitleView = findViewById(R.id.sponsored_moments_ad_title);
            TextView m3DAdSponsorView = findViewById(R.id.sponsored_moments_ad_sponsor);
            TextView m3DAdDescView = findViewById(R.id.sponsored_moments_ad_desc);
            TextView m3DAdCTAView = findViewById(R.id.sponsored_moments_native_upgrade_cta);

            m3DAdDescView.setText(mCurrentSMAd.getSummary());
            m3DAdTitleView.setText(mCurrentSMAd.getCTAHeadline());
            m3DAdSponsorView.setText(mCurrentSMAd.getSponsor());
            // Native-upgrade colours are optional. A missing background falls back to black and a
            // missing text colour to white. A missing CTA colour leaves the layout's own CTA
            // styling untouched.
            if (((SMNativeUpgradeAd)mCurrentSMAd).getBGGradient1() != null) {
                adCardContainer.setBackgroundColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getBGGradient1()));
            } else {
                adCardContainer.setBackgroundColor(Color.BLACK);
            }
            if (((SMNativeUpgradeAd)mCurrentSMAd).getCTABgColor() != null) {
                if (((SMNativeUpgradeAd)mCurrentSMAd).getCTABgColor().equals("FFFFFF")) {
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(3, Color.WHITE);
                } else {
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setColor(Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getCTABgColor()));
                    ((GradientDrawable) m3DAdCTAView.getBackground()).setStroke(0, 0);
                }
            }
            final int textColor;
            if (!TextUtils.isEmpty(((SMNativeUpgradeAd) mCurrentSMAd).getTextColor())) {
                textColor = Color.parseColor("#" + ((SMNativeUpgradeAd) mCurrentSMAd).getTextColor());
            } else {
                textColor = Color.WHITE;
            }
            m3DAdDescView.setTextColor(textColor);
            m3DAdSponsorView.setTextColor(textColor);
            m3DAdTitleView.setTextColor(textColor);
            m3DAdCTAView.setText(mCurrentSMAd.getCTAString());
        }

        muteButton = adCardContainer.findViewById(R.id.sponsored_moments_ad_un_mute_button);
        if (muteButton != null) {
            // isAutoplay also serves as the muted state. When it is true the button shows muted,
            // and toggleMute flips both together.
            if (isAutoplay) {
                muteButton.mute();
            } else {
                muteButton.unmute();
            }
            muteButton.setOnClickListener(view1 -> toggleMute(view1));
        }

        // Container binding always replaces the standard header and separator with the peek header
        // and footer, even when the config leaves the header enabled.
        if (mSMAdPlacementConfig.getDisableAdHeader() || containerBinding) {
            ConstraintLayout sponsoredMomentsAdHeader = view.findViewById(R.id.sponsored_moments_ad_header_container);
            if (sponsoredMomentsAdHeader != null) {
                sponsoredMomentsAdHeader.setVisibility(View.GONE);
            }

            View sponsoredMomentsAdSeparator = view.findViewById(R.id.sponsored_moments_ad_separator);
            if (sponsoredMomentsAdSeparator != null) {
                sponsoredMomentsAdSeparator.setVisibility(View.GONE);
            }

            Drawable startDrawable = null;

            if (containerBinding) {
                ConstraintLayout sponsoredMomentsPeekAdHeader = view.findViewById(R.id.sponsored_moments_peek_ad_header_container);
                if (sponsoredMomentsPeekAdHeader != null) {
                    sponsoredMomentsPeekAdHeader.setVisibility(View.VISIBLE);
                    if (pDrawable != null) {
                        sponsoredMomentsPeekAdHeader.setBackground(pDrawable);
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            sponsoredMomentsPeekAdHeader.setBackgroundTintList(
                                    ContextCompat.getColorStateList(
                                            contextRef.get(),
                                            mSMAdPlacementConfig.getDarkMode() ?
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark :
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light
                                    )
                            );
                        }
                        // The footer gets its own mutable copy of the header drawable. Drawables
                        // built from the same constant state share that state, so tinting or
                        // resizing one would otherwise change the other.
                        startDrawable = pDrawable.getConstantState().newDrawable().mutate();
                    }
                }

                TextView tvAdSponsor;
                tvAdSponsor = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor_set);
                // The "_set" view variants are used only when the config asks for the peek ad
                // layout and the layout contains them. Otherwise the plain ids are used. The same
                // rule picks the ad type label, the feedback icon and the CTA below.
                if (tvAdSponsor == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    tvAdSponsor = view.findViewById(R.id.tv_sponsored_moments_peek_ad_sponsor);
                }

                if (tvAdSponsor != null) {
                    tvAdSponsor.setVisibility(View.VISIBLE);
                    String sponsor = mCurrentSMAd.getSponsor();
                    tvAdSponsor.setText(sponsor);
                }

                TextView tvHeaderAdType;
                tvHeaderAdType = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type_set);
                if (tvHeaderAdType == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    tvHeaderAdType = view.findViewById(R.id.tv_sponsored_moments_peek_ad_type);
                }
                if (tvHeaderAdType != null) {
                    tvHeaderAdType.setVisibility(View.VISIBLE);
                    tvHeaderAdType.setOnClickListener((view1) -> { onAdInfoTapFromText(view1); });
                }

                ImageView ivSponsorLogo;
                ivSponsorLogo = view.findViewById(R.id.iv_sponsor_logo);
                if (ivSponsorLogo != null) {
                    String logoImageURL = mCurrentSMAd.getLogoImageURL();

                    if (logoImageURL != null && !logoImageURL.isEmpty()) {
                        //set up glide and apply it to the logo image
                        BaseRequestOptions requestOptions = SMAdManager.getInstance().getRequestOptions();
                        // autoClone makes the circle crop apply to a copy, not to the shared
                        // request options returned by SMAdManager. Without shared options, circle
                        // crop alone is used.
                        RequestOptions options = requestOptions != null
                                ? ((RequestOptions) requestOptions.autoClone()).apply(RequestOptions.circleCropTransform())
                                : RequestOptions.circleCropTransform();

                        if(MiscUtils.isValidContextForGlide(getContext())){
                            Glide.with(getContext())
                                    .load(logoImageURL)
                                    .apply(options)
                                    .into(ivSponsorLogo);
                        }
                    } else {
                        //Hide the sponsor ivSponsorLogo view
                        ivSponsorLogo.setVisibility(View.GONE);
                    }
                }

                ImageView ivInfoIcon;
                ivInfoIcon = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_set);
                if (ivInfoIcon == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                    ivInfoIcon = view.findViewById(R.id.sponsored_moments_peek_ad_feedback_btn);
                }
                // The peek feedback icon appears only when ad feedback is enabled globally. It
                // opens the full feedback menu for the current ad.
                if (SMAdManager.getInstance().isAdFeedbackEnabled() && ivInfoIcon != null) {
                    ivInfoIcon.setVisibility(View.VISIBLE);
                    ivInfoIcon.setOnClickListener(this::onAdFeedbackIconTapped);
                }

                ImageView ivExpandIcon;
                ivExpandIcon = view.findViewById(R.id.sponsored_moments_peek_ad_expand);
                if (ivExpandIcon != null) {
                    ivExpandIcon.setVisibility(View.VISIBLE);
                    ivExpandIcon.setOnClickListener((view1) -> {
                        onExpandButtonClick(view1);
                    });
                }

                ConstraintLayout sponsoredMomentsPeekAdFooter = view.findViewById(R.id.sponsored_moments_peek_ad_footer_container);
                if (sponsoredMomentsPeekAdFooter != null) {
                    sponsoredMomentsPeekAdFooter.setVisibility(View.VISIBLE);
                    if (startDrawable != null) {
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                            sponsoredMomentsPeekAdFooter.setBackgroundTintList(
                                    ContextCompat.getColorStateList(
                                            contextRef.get(),
                                            mSMAdPlacementConfig.getDarkMode() ?
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_dark :
                                                    R.color.sponsored_moments_peek_ad_header_start_background_tint_color_light
                                    )
                            );
                        }
                        sponsoredMomentsPeekAdFooter.setBackground(startDrawable);
                    }

                    TextView tvCtaButton;
                    tvCtaButton = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta_set);
                    if (tvCtaButton == null || !mSMAdPlacementConfig.getPeekAdLayout()) {
                        tvCtaButton = view.findViewById(R.id.tv_sponsored_moments_peek_ad_cta);
                    }
                    if (tvCtaButton != null) {
                        tvCtaButton.setVisibility(View.VISIBLE);
                        tvCtaButton.setOnClickListener((view1) -> {
                            onCtaButtonClick(view1);
                        });
                    }
                }

                // For dynamic ads, the whole card, the header and the footer raise AD_CLICKED.
                // Taps on the pager go through a gesture detector, so only confirmed single taps
                // count. dmAdCreator is set here because the dynamic branch of this method created
                // it.
                if (getAdType() == AdType.DYNAMIC_MOMENTS) {
                    view.setOnClickListener((view1) -> { onAdTap(view1); });

                    View viewPager = dmAdCreator.getViewPager();
                    if (viewPager != null) {
                        final AdGestureListener gestureListener = new AdGestureListener();
                        gestureDetector = new GestureDetector(context, gestureListener);
                        viewPager.setOnTouchListener((view1, motionEvent) -> onPanoramaTouch(view1, motionEvent));
                    }

                    if (sponsoredMomentsPeekAdHeader != null) {
                        sponsoredMomentsPeekAdHeader.setOnClickListener((view1) -> { onOverlayClick(view1); });
                    }

                    if (sponsoredMomentsPeekAdFooter != null) {
                        sponsoredMomentsPeekAdFooter.setOnClickListener((view1) -> { onBodyClick(view1); });
                    }
                }
            }
        } else {
            //set the additional display logic on start header
            TextView startHeaderView = findViewById(R.id.sponsored_moments_ad_start);
            // Horizontal placements blank the start header text.
            if(mSMAdPlacementConfig.isHorizontalPlacement()) {
                startHeaderView.setText("");
            }

            ImageView adFeedbackView = findViewById(R.id.sponsored_moments_feedback_btn);
            // With ad feedback enabled, the feedback button opens the menu. Otherwise the header
            // gets an advertisement icon at its end and a tap on it opens the ad info instead.
            if (SMAdManager.getInstance().isAdFeedbackEnabled() && adFeedbackView != null) {
                adFeedbackView.setVisibility(View.VISIBLE);
                adFeedbackView.setOnClickListener(this::onAdFeedbackButtonTapped);
            } else {
                adHeaderView = findViewById(R.id.sponsored_moments_ad_header);
                Drawable vectorDrawable = MiscUtils.getVectorDrawable(getContext(),
                        R.drawable.smad_advertisement_icon, R.dimen.twelve_dp);
                adHeaderView.setCompoundDrawablesRelative(null, null, vectorDrawable, null);
                adHeaderView.setOnClickListener(this::onAdInfoTapFromBadge);
            }
        }
        return view;
    }
    /**
     * Returns true when the ad has no countdown or ends more than 300000 ms (five minutes) from
     * now. The fetch paths signal readiness only for such ads. Example: an ad ending in four
     * minutes returns false, so no onAdReady is sent for it.
     */
    private boolean hasLongCountDown() {
        final Long countDownTime = mCurrentSMAd.getCountDownTime();
        return countDownTime == null ||
                (countDownTime - System.currentTimeMillis() > TimeUnit.MILLISECONDS.toMillis(300_000));
    }
    /**
     * Polls once per second until the ad reports its image downloaded. It then clears every
     * pending task on the shared handler and signals readiness. The return value reflects only
     * this check; later polls signal only through notifyAdReady.
     */
    private boolean checkImageDownloaded(final SMAd ad, final long startTime) {
        boolean isImageDownloaded =  ad.isImageDownloaded();
        if (isImageDownloaded) {
            handler.removeCallbacksAndMessages(null);
            Log.d(TAG, "ImageDownloaded wait: " + (System.currentTimeMillis() - startTime));
            notifyAdReady();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkImageDownloaded(ad, startTime);
                }
            }, 1000);
        }
        return isImageDownloaded;
    }

    /**
     * The waterfall path needs both the global SMAdManager switch and this placement's config
     * flag.
     */
    private boolean isMMWaterfallActive(){
        return SMAdManager.getInstance().isMMWaterfallEnabled() && mSMAdPlacementConfig.isMMWaterfall();
    }
    /**
     * Throws IllegalArgumentException with a localized message for a null config. Otherwise it
     * returns false, which init reads as a valid config.
     */
    private boolean validateConfig(SMAdPlacementConfig adPlacementConfig) {
        if (adPlacementConfig == null) {
            throw new IllegalArgumentException(getResources().getString(R.string.sm_placement_config_null));
        }
        return false;
    }
    /**
     * The checks run in order. A video ad gets the watch text. An app-install or tile ad with its
     * own CTA gets that CTA. An app-install ad without one gets the install text. An ad with a
     * sponsored asset, or a tile ad, gets the large-card default. Anything else gets null, which
     * makes the caller hide the button.
     */
    private String getCTAStringOrNull() {
        return mCurrentSMAd.isVideoAd() ?
                getResources().getString(R.string.cta_watch) :
                mCurrentSMAd.getCTAString() != null && (mCurrentSMAd.isAppInstallAd() || mCurrentSMAd.isTileAd()) ?
                        mCurrentSMAd.getCTAString() :
                        mCurrentSMAd.isAppInstallAd() ?
                                getResources().getString(R.string.cta_install) :
                                mCurrentSMAd.getSMSponsoredAsset() != null || mCurrentSMAd.isTileAd() ?
                                        getResources().getString(R.string.large_card_cta_btn_msg) : null;
    }

    private Context getContextRef() {
        return contextRef.get();
    }

    /**
     * On-demand placements fetch under the ad unit string plus "_on_demand". That is a separate
     * queue that init registers with a copy of the primary unit's config.
     */
    private String getOnDemandAdUnitString() {
        return this.getAdUnitString() + "_on_demand";
    }
    private String getSecondaryAdUnitString() {return mSMAdPlacementConfig.getSecondaryAdUnitString();}

    /**
     * Same polling as checkImageDownloaded, but every two seconds and against the panorama image.
     * The ad must be an SMPanoramaAd.
     */
    private  boolean checkPanoImageDownloaded(final SMAd ad) {
        boolean isImageDownloaded =  ((SMPanoramaAd)ad).isPanoImageDownloaded();
        if (isImageDownloaded) {
            handler.removeCallbacksAndMessages(null);
            notifyAdReady();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPanoImageDownloaded(ad);
                }
            }, 2000);
        }
        return isImageDownloaded;
    }

    /**
     * onAdError passes its error code here. The secondary-unit switch needs an active waterfall,
     * code 20, and a placement not already switched. Because the switch sets isAdHidden, a second
     * code 20 before onAdEnqueued goes to the callback instead.
     */
    private boolean isLayoutEligible(final int layoutId) {
        return isMMWaterfallActive() && (layoutId == 20) && !isAdHidden;
    }

    /**
     * Carousel pager clicks notify the ad directly, without updating ad params or raising an
     * AdEvent.
     */
    private void onAdClicked2(View view) {
        mCurrentSMAd.notifyClicked();
    }


    /**
     * Stops the view's parent from intercepting the rest of the gesture, then lets the view handle
     * the event itself. It is used for the large-card 3D web view.
     */
    private static boolean dispatchTouchToParent(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return view.onTouchEvent(event);
    }

    /**
     * Same as dispatchTouchToParent, except the request starts at this placement, so both the
     * placement and its ancestors stop intercepting.
     */
    private boolean dispatchTouchToView(View  childView, MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        return childView.onTouchEvent(event);
    }


    /**
     * Display-ad feedback buttons use this menu. Like onFeedbackMenuClick, it omits
     * advertise-with-us and submits without an ad, but it also applies the negative feedback
     * option setting.
     */
    private void showAdFeedbackMenu(View view) {

        AdFeedbackManager.AdFeedbackMenuVersion feedbackMenuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled() ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;

        mAdFeedbackManager = new AdFeedbackManager(getContextRef(), false,
                mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(), isLargeCard, mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(), feedbackMenuVersion, mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
        AdFeedbackConfig.Builder builder = new AdFeedbackConfig.Builder();
        builder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast() || SMAdManager.getInstance().isFujiStyleToastEnabled());
        builder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
        builder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
        builder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
        builder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
        builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
        mAdFeedbackManager.setAdFeedbackConfig(builder.createAdFeedbackConfig());
        mAdFeedbackManager.setAdFeedbackListener(this);
        mAdFeedbackManager.submitFeedback();

    }


    /**
     * Routes a large-card tap. The checks run in order: video without post-tap, carousel,
     * sponsored pencil, sponsored, then plain. Only the carousel and plain branches notify the
     * ad's click beacon themselves.
     */
    private void handleAdClick(boolean isVideoAd,
                               boolean isPostTapEnabled,
                               boolean isCarousel,
                               ViewPager viewPager,
                               boolean isPencilAd,
                               boolean isSponsoredAd,
                               View view) {
        // A video tap without post-tap support is only logged. No click is reported and no event
        // is raised.
        if(isVideoAd && !isPostTapEnabled) {
            Log.w(TAG, "video ad posttap won't be supported, no-op");
        }
        else if (isCarousel) {
            // Example: a tap while the pager shows its third card sends cardIndex 2, zero-based,
            // to both the ad update and the tap log. Without a pager the index is 0.
            int cardIndex = (viewPager != null) ? viewPager.getCurrentItem() : 0;
            ((GraphicalLargeCardAd) mCurrentSMAd).updateAdParamsAndAdUnit(mSMAdPlacementConfig, cardIndex);
            mCurrentSMAd.notifyClicked();

            notifyAdEvent(AdEvent.AD_CLICKED);

            Map<String, Object> params = new HashMap<>();
            params.put("ad_id", mCurrentSMAd.getCreativeId());
            params.put("card_index", cardIndex);

            TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_TAP,
                    Config.EventTrigger.TAP,
                    params);
        }
        else if (isPencilAd) {
            notifyAdEvent(AdEvent.SPONSORED_PENCIL_AD_CLICKED);
        }
        else if (isSponsoredAd) {
            notifyAdEvent(AdEvent.SPONSORED_AD_CLICKED);
        }
        else {
            // Plain large cards update ad params before notifying the click and raising
            // AD_CLICKED, the same order notifyAdClicked uses.
            updateAdParams();
            mCurrentSMAd.notifyClicked();
            notifyAdEvent(AdEvent.AD_CLICKED);
        }

    }

    /**
     * The info-tap handlers below differ only in which view they are attached to. Each one logs
     * the tap and, when an ad is present, notifies it.
     */
    private void onAdInfoTapFromIcon(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }




    /**
     * A layout of 0 falls back to the default expandable card. The result is kept in
     * expandedAdView, so closeAdInContainer can remove it later.
     */
    private void expandAdFromLayout(final int expandButtonLayout, View view) {

        expandedAdView = expandAdInContainer((expandButtonLayout == 0) ? R.layout.graphical_expandable_ad_default : expandButtonLayout);
    }

    private void expandAdFromLayoutId(final int expandButtonLayout, View view) {

        expandedAdView = expandAdInContainer((expandButtonLayout == 0) ? R.layout.graphical_expandable_ad_default : expandButtonLayout);
    }


    private void onCloseAdTapped(View view) {
        closeAdInContainer();
    }

    private void onCloseButtonTapped(View view) {
        closeAdInContainer();
    }

    /**
     * Writes the current time in milliseconds for this ad unit to the shared store. Large cards in
     * an active waterfall use the waterfall key, and everything else uses the sponsored-moments
     * key.
     */
    private void setSponsoredMomentsLastSeenTimeStamp(boolean isAdLevelFcapEnabled) {
        long timeStamp = new Date().getTime();
        if (isAdLevelFcapEnabled) {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_mobile_moments_waterfall_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        } else {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_sponsored_moments_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        }
    }

    /**
     * Taboola classic cards use this. Their button opens the no-ad menu of onFeedbackMenuClick.
     */
    private void setupGAMAdFeedbackBtn(View view) {
        ImageView feedbackButton = view.findViewById(R.id.display_ad_card_feedback_btn);
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(view1 -> onFeedbackMenuClick(view1));
        }
    }

    // Colors the GAM ad layout with the theme's placeholder color.
    private void setupGamPlaceholder(View view) {
        int colorGamPlaceholder;
        TypedValue typedValue = new TypedValue();
        contextRef.get().getTheme().resolveAttribute(R.attr.colorGamPlaceholder, typedValue, true);
        final boolean isColor;
        // TypedValue.isColorType exists only from Android Q, so older versions compare the type
        // against the colour-int range directly. A theme that lacks the attribute, or resolves it
        // to something other than a colour, gets a transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isColor = typedValue.isColorType();
        } else {
            isColor = typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT;
        }
        if (isColor) {
            colorGamPlaceholder = typedValue.data;
        } else {
            // fallback if colorGamPlaceholder is not defined
            colorGamPlaceholder = ContextCompat.getColor(getContext(),
                    R.color.sm_transparent_background);
        }
        // The layout must contain gam_display_ad_layout. A missing view throws
        // NullPointerException here, which bindGAMDisplayAd catches and logs before returning
        // null.
        view.findViewById(R.id.gam_display_ad_layout).setBackgroundColor(colorGamPlaceholder);
    }

    /**
     * Same menu as onAdChoicesClick, attached to the standard header's feedback button.
     */
    private void onAdFeedbackButtonTapped(View view) {
        if (mCurrentSMAd != null) {
            AdFeedbackManager.AdFeedbackMenuVersion feedbackMenuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled() ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;

            mAdFeedbackManager = new AdFeedbackManager(getContextRef(),
                    mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                    mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(), isLargeCard, mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(), feedbackMenuVersion, mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
            AdFeedbackConfig.Builder builder = new AdFeedbackConfig.Builder();
            builder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast() || SMAdManager.getInstance().isFujiStyleToastEnabled());
            builder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
            builder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
            builder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
            builder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
            mAdFeedbackManager.setAdFeedbackConfig(builder.createAdFeedbackConfig());
            mAdFeedbackManager.setAdFeedbackListener(this);
            if (isNativeAdProvidersEnabled) {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getSMNativeAd(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getYahooAdUnit(), mCurrentSMAd.getAdFeedbackConfigUrl(),
                        mCurrentSMAd.getAdFeebackBeaconUrl(), mCurrentSMAd.getAdChoicesUrl(),
                        mCurrentSMAd.getAdvertiserId(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }

    private void onAdInfoTapFromText(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }

    private void onAdInfoTapFromLabel(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }

    // Flips the mute button between muted and unmuted.
    private void toggleMute(View view) {
        // muteButton is non-null here because createAdView installs this click listener only after
        // finding the button.
        if (isAutoplay) {
            muteButton.unmute();
            isAutoplay = false;
        } else {
            muteButton.mute();
            isAutoplay = true;
        }
    }

    private void onAdInfoTapFromBadge(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }

    private void onAdInfoTapFromButton(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }

    /**
     * Package-level accessor used by AdGestureListener. The reference is null until
     * setOnAdEventListener runs.
     */
    static WeakReference getAdEventListenerRef(SMAdPlacement placement) {
        return placement.adEventListenerRef;
    }

    /**
     * Same menu as onAdChoicesClick, attached to the peek header's feedback icon.
     */
    private void onAdFeedbackIconTapped(View view) {
        if (mCurrentSMAd != null) {
            AdFeedbackManager.AdFeedbackMenuVersion feedbackMenuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled() ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;

            mAdFeedbackManager = new AdFeedbackManager(getContextRef(),
                    mSMAdPlacementConfig.getAdvertiseWithUs() || SMAdManager.getInstance().isAdvertiseWithUsEnabled(),
                    mSMAdPlacementConfig.getGoAdFree() || SMAdManager.getInstance().isGoAdfreeEnabled(), isLargeCard, mSMAdPlacementConfig.getGoPremium() || SMAdManager.getInstance().isGoPremiumEnabled(), feedbackMenuVersion, mSMAdPlacementConfig.getGoPlus() || SMAdManager.getInstance().isGoPlusEnabled());
            AdFeedbackConfig.Builder builder = new AdFeedbackConfig.Builder();
            builder.setAdfeedbackFujiStyleToast(mSMAdPlacementConfig.getFujiStyleToast() || SMAdManager.getInstance().isFujiStyleToastEnabled());
            builder.setAdFeedbackDarkMode(mSMAdPlacementConfig.getDarkMode());
            builder.setAdFeedbackMenuConfig(SMAdManager.getInstance().getAdFeedbackMenuConfig());
            builder.setAdFeedbackFujiStyle(mSMAdPlacementConfig.getEnableFujiStyle());
            builder.setEnableCloseAd(mSMAdPlacementConfig.getEnableCloseAd() || SMAdManager.getInstance().isCloseAdEnabled());
            builder.setEnableNegativeFeedbackOptions(SMAdManager.getInstance().isNegativeFeedbackOptionsEnabled());
            mAdFeedbackManager.setAdFeedbackConfig(builder.createAdFeedbackConfig());
            mAdFeedbackManager.setAdFeedbackListener(this);
            if (isNativeAdProvidersEnabled) {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getSMNativeAd(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            } else {
                mAdFeedbackManager.submitFeedback(mCurrentSMAd.getYahooAdUnit(), mCurrentSMAd.getAdFeedbackConfigUrl(),
                        mCurrentSMAd.getAdFeebackBeaconUrl(), mCurrentSMAd.getAdChoicesUrl(),
                        mCurrentSMAd.getAdvertiserId(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP);
            }
        }
    }



    /**
     * Layout 0 picks the V1 or V2 display card from config. A supplied placementView is bound as
     * is. Otherwise the layout is inflated against mMainContainer without being attached. The
     * factory binder returns the view to use, and that view's feedback button opens the no-ad
     * menu.
     */
    protected View bindDisplayAd(final View placementView, final @LayoutRes int layoutId) {

        View returnValue;

        final @LayoutRes int layoutRes = (layoutId == 0) ? (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2() ? R.layout.display_ad_card_v2 : R.layout.display_ad_card_v1) : layoutId;
        final View tempView = (placementView != null) ? placementView : LayoutInflater.from(contextRef.get()).inflate(layoutRes, mMainContainer, false);

        returnValue = SMAdViewFactory.Companion.createAdView(contextRef.get()).bind(mMainContainer, mCurrentSMAd, tempView);

        final ImageView feedbackButton = returnValue.findViewById(R.id.display_ad_card_feedback_btn);
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(view -> showAdFeedbackMenu(view));
        }

        return returnValue;
    }

    /**
     * Builds the GAM display card or the edge-to-edge card. An exception during inflation or
     * binding is logged and the method returns null. It also returns null for an ad that is
     * neither GAM type.
     */
    protected View bindGAMDisplayAd(final View placementView, final @LayoutRes int layoutId) {

        View returnValue = null;

        final @LayoutRes int layoutRes = (layoutId == 0) ? R.layout.gam_display_ad_card_v1 : layoutId;

        try {
            final View tempView = (placementView != null) ? placementView : LayoutInflater.from(contextRef.get()).inflate(layoutRes, mMainContainer, false);
            if (mSMAdPlacementConfig.getEnableGamAdPlaceholder()) {
                setupGamPlaceholder(tempView);
            }

            if (mCurrentSMAd instanceof SMGAMDisplayAd) {
                //create SMGAMAdView for display ad
                gamDisplayAdView = SMAdViewFactory.Companion.createGAMDisplayAdView(contextRef.get(), placementOptions, gamAdStatus);
                returnValue = gamDisplayAdView.bind(mMainContainer, mCurrentSMAd, tempView);
                // The size GAM actually returned, read back by getGamReturnedAdSize.
                adKey = ((SMGAMDisplayAd) mCurrentSMAd).getGamAd().returnedAdSize;
            } else if (mCurrentSMAd instanceof SMGAMEdgeToEdgeAd) {
                //create SMEdgeToEdgeAdView for edge-to-edge display ad
                returnValue = SMAdViewFactory.Companion.createGAMEdgeToEdgeAdView(contextRef.get(), placementOptions).bind(mMainContainer, mCurrentSMAd, tempView);
            }

        } catch (Exception e) {
            String errorMessage = "Fail to inflate the SMGAMAdView with given layoutId" + e.getMessage();
            Log.e(TAG,errorMessage);
        }

        return returnValue;

    }

    /**
     * When no view is supplied, the root of the inflated layout must be a NativeAdView, or the
     * cast throws ClassCastException. Layout 0 uses the GAM native test layout.
     */
    protected View bindGAMNativeAd(final View placementView, final @LayoutRes int layoutId) {

        final @LayoutRes int layoutRes = (layoutId == 0) ? R.layout.gam_native_test_ad : layoutId;
        final View tempView = (placementView != null) ? placementView : (NativeAdView) LayoutInflater.from(contextRef.get()).inflate(layoutRes,mMainContainer,false);

        return SMAdViewFactory.Companion.createGAMNativeAdView(contextRef.get()).bind(mMainContainer,mCurrentSMAd,tempView);

    }

    /**
     * Selects how bindLargeCardAd loads the hero image. CARD_IMAGE uses the placement's request
     * options, ROUNDED_IMAGE center-crops with rounded corners, and CIRCULAR_IMAGE circle-crops
     * inside padding.
     */
    public enum AdImageType {
        CARD_IMAGE,
        ROUNDED_IMAGE,
        CIRCULAR_IMAGE
    }

    /**
     * The tag strings are compared with the carousel ViewPager's view tag. A pager tagged
     * "large_card_carousel" gets the large-card carousel adapter.
     */
    public enum AdCarouselLayoutType {
        GRAPHICAL_CARD_CAROUSEL("carousel"), // For old carousel layout
        LARGE_CARD_CAROUSEL("large_card_carousel"); // For carousel with same layout as large card ad

        private String mAdViewCarouselLayoutTag;

        AdCarouselLayoutType(final String mAdViewCarouselLayoutTag) {
            this.mAdViewCarouselLayoutTag = mAdViewCarouselLayoutTag;
        }

        public String getAdViewCarouselLayoutTag() {
            return mAdViewCarouselLayoutTag;
        }
    }

    /**
     * To create and bind Graphical Large card ad view from ad response
     */
    protected View bindLargeCardAd(View currentView, @LayoutRes int layoutRes) {
        // This is to avoid inflating layout or creating the view again
        if (currentView == null) {
            currentView = inflateLargeCardLayout();
        }

        // Callers pass different layouts, so any lookup below may return null. Most uses are
        // guarded, and the carousel and 3D flags also require their views.
        ImageView heroImageView = currentView.findViewById(R.id.iv_large_card_image);
        final TextView companyNameTextView = currentView.findViewById(R.id.tv_large_card_ad_sponsor);
        final TextView headerTextView = currentView.findViewById(R.id.tv_large_card_ad_title);
        ImageView shopIconButton = currentView.findViewById(R.id.large_card_ad_feedback_btn);

        final TextView subtitleTextView = currentView.findViewById(R.id.tv_large_card_ad_subtitle);
        final TextView actionButtonTextView =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_cta);
        ImageView pencilIconImageView = currentView.findViewById(R.id.iv_sponsor_logo);

        ImageView videoOverlayImageView = currentView.findViewById(R.id.iv_thumbnail_video_overlay);

        // Video Large card ads view
        LottieAnimationView videoAnimationView =
                currentView.findViewById(R.id.video_ad_avatar_animation_view);
        LottieAnimationView videoLogoAnimationView =
                (LottieAnimationView) currentView.findViewById(R.id.video_ad_logo_animation_view);

        TextView expandButton =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_expand_action);
        ImageView expandImageView = currentView.findViewById(R.id.large_card_ad_expand_btn);
        TextView closeButton =
                (TextView) currentView.findViewById(R.id.tv_large_card_ad_close_action);
        ImageView closeImageView = currentView.findViewById(R.id.large_card_ad_close_btn);
        TextView appNameTextView = currentView.findViewById(R.id.tv_large_card_app_name);

        // overlay image view
        ImageView carouselOverlayImageView =
                currentView.findViewById(R.id.iv_large_card_video_overlay);

        CardView entryPointView = currentView.findViewById(R.id.cv_large_card);

        final YahooAdWebView html3DWebView = currentView.findViewById(R.id.html_3d_webview);

        // Carousel view
        ViewPager carouselViewPager = currentView.findViewById(R.id.carousel_viewpager);
        TabLayout carouselTabLayout = currentView.findViewById(R.id.carousel_tab_layout);
        // A carousel needs both the ad flag and a ViewPager in the layout, and 3D HTML likewise
        // needs the web view. The casts require mCurrentSMAd to be a GraphicalLargeCardAd.
        final boolean isCarousel =
                ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel() && carouselViewPager != null;
        final boolean has3DHTMLAssets =
                ((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml()
                        && html3DWebView != null;

        final boolean isAppInstall = mCurrentSMAd.isAppInstallAd();
        final boolean isCollectionLargeCard =
                ((GraphicalLargeCardAd) mCurrentSMAd).isCollectionLargeCard();
        final boolean showPencilAdIcon =
                ((GraphicalLargeCardAd) mCurrentSMAd).isSponsoredPencilAd();
        final boolean isSponsoredAd = mCurrentSMAd.isSponsoredAd();
        final boolean isExpandableAd = mCurrentSMAd.isExpandableAd();
        final boolean isTileAd = mCurrentSMAd.isTileAd();
        isAttached = false;
        // for ViewPager carousel
        boolean useLargeCardCarousel = false;
        // The large-card carousel adapter is chosen when the ad asks for it or when the pager's
        // tag equals the LARGE_CARD_CAROUSEL tag. Otherwise the graphical adapter is used.
        if (carouselViewPager != null) {
            if (((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()) {
                useLargeCardCarousel = true;
            } else if (carouselViewPager.getTag() != null) {
                useLargeCardCarousel = ((String) carouselViewPager.getTag()).equals(
                        AdCarouselLayoutType.LARGE_CARD_CAROUSEL.getAdViewCarouselLayoutTag());
            }
        }

        boolean isVideoAd = false;
        // Set when the pencil ad image path below is taken
        boolean isPencilAd = false;

        // With sponsor S, headline H and summary S2, the description reads "Ad from S. H. S2. ".
        // An empty summary ends the text after "H. ".
        if (isCarousel) {
            // Carousel
            currentView.setContentDescription(
                    "Ad from "
                            + mCurrentSMAd.getSponsor()
                            + ". "
                            + mCurrentSMAd.getCTAHeadline()
                            + ". "
                            + (TextUtils.isEmpty(mCurrentSMAd.getSummary()) ? ""
                                    : mCurrentSMAd.getSummary() + ". "));
            final ArrayList<MultiImageAsset> multiImageAssetsList =
                    ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets();
            if (useLargeCardCarousel) {
                // This is carousel with same layout as the Large card layout
                LargeCardCarouselAdapter imagePagerAdapter =
                        new LargeCardCarouselAdapter(getContext(), multiImageAssetsList,
                                (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig, layoutRes,
                                mMainContainer);
                // Turning off clip-to-padding lets neighbouring cards show inside the pager's
                // padding.
                carouselViewPager.setAdapter(imagePagerAdapter);
                carouselViewPager.setClipToPadding(false);

            } else { // GraphicalCarouselAdapter
                // Graphical Carousel Adapter
                GraphicalCarouselAdapter imagePagerAdapter =
                        new GraphicalCarouselAdapter(getContext(), multiImageAssetsList,
                                (GraphicalLargeCardAd) mCurrentSMAd, mSMAdPlacementConfig,
                                mMainContainer);
                carouselViewPager.setAdapter(imagePagerAdapter);
                if (this.mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                    carouselViewPager.setClipToPadding(false);
                }
            }

            if (this.mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                // The V2 style spaces carousel cards ten dp apart.
                carouselViewPager.setPageMargin(
                        contextRef.get().getResources().getDimensionPixelOffset(
                                R.dimen.ten_dp));
            }
            // The tab layout is used without a null check, so a layout with a carousel pager must
            // also contain the tab layout.
            carouselTabLayout.setupWithViewPager(carouselViewPager);

            final TextView subtitleView = subtitleTextView;
            final ViewPager viewPager = carouselViewPager;
            final TextView actionButtonTextViewCarousel = actionButtonTextView;
            // Impressions are logged when a page is selected. Ad params and the action beacon are
            // updated while the user drags.
            carouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                Set<Integer> seenPages = new ArraySet<>();
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Not implemented.
                }

                // Runs on every onPageScrolled callback. Once positionOffset passes 0.45, the
                // update and the action beacon repeat on each further callback of the drag.
                // Example: dragging from the first card toward the second gives position 0, so
                // page 1 is sent.
                public void updateAdForScroll(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                    if (mCurrentSMAd == null) {
                        return;
                    }

                    final int page = position + 1;
                    // Only once the page has scrolled past the 0.45 offset
                    if (positionOffset > 0.45
                            && position != viewPager.getAdapter().getCount()) {
                        ((GraphicalLargeCardAd) mCurrentSMAd)
                                .updateAdParamsAndAdUnit(mSMAdPlacementConfig, page);
                        ((GraphicalLargeCardAd) mCurrentSMAd)
                                .notifyAction(mMainContainer);
                    }
                }

                @Override
                public void onPageScrolled(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                    updateAdForScroll(
                            position,
                            positionOffset,
                            positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // card_index is one-based here, so position 0 logs 1. handleAdClick logs the
                    // zero-based current item instead.
                    Map<String, Object> scrollMap = new HashMap<>();
                    scrollMap.put("ad_id", mCurrentSMAd.getCreativeId());
                    scrollMap.put("card_index", position + 1);
                    TrackingUtil.logSponsorsMomentAdEvent(
                            TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION,
                            Config.EventTrigger.SCREEN_VIEW,
                            scrollMap);

                    MultiImageAsset pageAsset =
                            ((GraphicalLargeCardAd) mCurrentSMAd).getMultiImageAssets().get(position);
                    // Update title and subtitle
                    headerTextView.setText(pageAsset.getHeadline());
                    if (subtitleView != null) {
                        subtitleView.setText(pageAsset.getSummary());
                        // In V2 style, a blank summary hides the subtitle and lets the title take
                        // two lines. Nothing in this listener shows the subtitle again when a
                        // later card has a summary.
                        if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()
                                && pageAsset.getSummary().isBlank()) {
                            headerTextView.setMaxLines(2);
                            subtitleTextView.setVisibility(View.GONE);
                        }
                    } else if (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2()) {
                        headerTextView.setMaxLines(2);
                    }

                    // Update CTA text as well
                    if (actionButtonTextViewCarousel != null) {
                        actionButtonTextViewCarousel.setText(pageAsset.getCallToAction());
                    }
                }
            });
            // Taps on the pager itself go to onAdClicked2, which notifies the ad without raising
            // an AdEvent.
            carouselViewPager.setOnClickListener(v -> onAdClicked2(v));
        }

        // Scrollable video needs the ad to be scrollable and supported, the config not to disable
        // it, and an smVideoView in the layout. The result reaches handleAdClick as its post-tap
        // flag.
        final boolean hasScrollableVideo =
                ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideo()
                        && !this.mSMAdPlacementConfig.getDisableScrollableVideo()
                        && ((GraphicalLargeCardAd) mCurrentSMAd).isScrollableVideoSupported()
                        && currentView.findViewById(R.id.smVideoView) != null;

        View graphicalCardLayout = currentView.findViewById(R.id.graphical_large_card_layout);
        if (graphicalCardLayout != null) {
            graphicalCardLayout.setOnClickListener(
                    view ->
                            handleAdClick(false, hasScrollableVideo, isCarousel, carouselViewPager,
                                    showPencilAdIcon, isSponsoredAd, view));
        }

        if (!isCarousel && !has3DHTMLAssets) {
            // Large card ad
            // set the content description of the view
            currentView.setContentDescription(
                    "Ad from "
                            + mCurrentSMAd.getSponsor()
                            + ". "
                            + mCurrentSMAd.getCTAHeadline()
                            + ". "
                            + mCurrentSMAd.getSummary()
                            + ". "
                            + mCurrentSMAd.getCTAString());

            // Resolve which Image Url to be used for glide.
            String imageUrlForGlide;
            // This is for different appearnace of rounded image for large card.
            AdImageType type = AdImageType.CARD_IMAGE;
            // Without a carousel overlay view, and for non-collection cards, the card is treated
            // as a pencil ad. It loads the secondary-account icon when the manager allows it and
            // otherwise the pencil image, and falls back to a rounded or circular hero view when
            // the plain one is absent.
            if (carouselOverlayImageView == null && !isCollectionLargeCard) {
                // check whether this is a video ad
                if (isNativeAdProvidersEnabled) {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getSMNativeAd(), true);
                } else {
                    isVideoAd = MiscUtils.isVideoAd(mCurrentSMAd.getYahooAdUnit(), true);
                }
                // For sec account
                if (!TextUtils.isEmpty(mCurrentSMAd.getSecAcctIconUrl())
                        && SMAdManager.getInstance().useSecAccountLogo()) {
                    imageUrlForGlide = mCurrentSMAd.getSecAcctIconUrl();
                } else {
                    imageUrlForGlide = isNativeAdProvidersEnabled
                            ? MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getSMNativeAd())
                            : MiscUtils.getPencilAdImageUrl(mCurrentSMAd.getYahooAdUnit());
                }

                if (heroImageView == null) {
                    final ImageView roundedHeroImageView =
                            (ImageView) currentView
                                    .findViewById(R.id.iv_large_card_image_rounded);
                    final ImageView circularHeroImageView =
                            (ImageView) currentView
                                    .findViewById(R.id.iv_large_card_image_circular);
                    if (roundedHeroImageView != null) {
                        heroImageView = roundedHeroImageView;
                        type = AdImageType.ROUNDED_IMAGE;
                    } else if (circularHeroImageView != null) {
                        heroImageView = circularHeroImageView;
                        type = AdImageType.CIRCULAR_IMAGE;
                    }
                    if (heroImageView != null) {
                        heroImageView.setVisibility(View.VISIBLE);
                    }
                }

                // Tile ads show the CTA with a technology icon tinted grey at its start.
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 0 is the icon just set.
                if (isTileAd && actionButtonTextView != null) {
                    actionButtonTextView.setVisibility(View.VISIBLE);
                    actionButtonTextView.setCompoundDrawablesWithIntrinsicBounds(
                            com.yahoo.mobile.client.android.fuji.R.drawable.fuji_technology_fill, 0,
                            0, 0);
                    Drawable[] caltalogIconDrawable =
                            actionButtonTextView.getCompoundDrawables();
                    caltalogIconDrawable[0].setTint(
                            getResources().getColor(com.yahoo.mobile.client.android.fuji.R.color.fuji_grey7));
                }

                TextView pencilIconView = currentView.findViewById(R.id.pencil_ad_type);
                if (pencilIconView != null) {
                    pencilIconView.setOnClickListener(view -> onAdInfoTapFromIcon(view));
                }
                isPencilAd = true;

            } else {
                imageUrlForGlide = ((GraphicalLargeCardAd) mCurrentSMAd).get1200x627ImageUrl();
            }

            GlideResourceReadyCallBack glideResourceReadyCallBack =
                    new GlideResourceReadyCallBack() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap) {
                            // by default, do nothing here.
                        }

                        @Override
                        public void onResourceReady(final Bitmap bitmap, ImageView imageView,
                                HotpsotIconDrawable mappedDrawable) {
                            imageView.setImageBitmap(bitmap);
                        }
                    };
            GlideCustomTarget customTarget =
                    new GlideCustomTarget(heroImageView, glideResourceReadyCallBack);

            // CARD_IMAGE loads with the placement's request options. The rounded and circular
            // variants use Glide transforms instead.
            if (type == AdImageType.CARD_IMAGE) {
                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(imageUrlForGlide)
                            .apply(getRequestOptions())
                            .into(customTarget);
                }
            } else {
                // This is for Pencil Ads. The corner radius depends on the height of heroImageView.
                int cornerRadius = getResources().getDimensionPixelSize(
                        R.dimen.pencil_ad_image_corner_radius);
                // Tall hero views get an eight dp radius. A layout height of at least 120 dp
                // switches from the default pencil radius. WRAP_CONTENT and MATCH_PARENT heights
                // are negative, so they keep the default.
                if (heroImageView.getLayoutParams().height
                        >= getResources().getDimensionPixelSize(R.dimen.one_twenty_dp)) {
                    cornerRadius = getResources().getDimensionPixelSize(
                            R.dimen.eight_dp);
                }
                // Video ads and circular views get a circle crop inside 4 px of padding. Other
                // rounded views get a center crop with rounded corners and no padding.
                if (isVideoAd || type == AdImageType.CIRCULAR_IMAGE) {
                    // padded circular image
                    heroImageView.setPadding(4, 4, 4, 4);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imageUrlForGlide)
                                .circleCrop()
                                .into(customTarget);
                    }
                } else {
                    heroImageView.setPadding(0, 0, 0, 0);
                    if (MiscUtils.isValidContextForGlide(getContext())) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(imageUrlForGlide)
                                .transform(
                                        new CenterCrop(),
                                        new RoundedCorners(cornerRadius))
                                .into(customTarget);
                    }
                }
            }
        }

        // The 3D page loads into the card's web view, and its touches are kept from the scrolling
        // parent so the 3D content can be dragged. Load failures are logged and reported as
        // large-card creation telemetry.
        if (has3DHTMLAssets) {
            try {
                html3DWebView.loadUrl(((GraphicalLargeCardAd) mCurrentSMAd).get3DHtmlUrl());
                html3DWebView.setOnTouchListener((view, motionEvent) ->
                        dispatchTouchToParent(view, motionEvent));
            } catch (final Exception ex) {
                Log.e(
                        TAG,
                        "Graphical Large Card Ad creation exception. errorMessage : "
                                + ex.toString());
                TrackingUtil.logSponsorsMomentAdEvent(
                        TrackingUtil.SMAdEvents.LARGE_CARD_AD_VIEW_CREATION_FAILED,
                        Config.EventTrigger.UNCATEGORIZED,
                        null);
            }
        }

        if (isCollectionLargeCard) {
            CollectionsMomentsAd.bindCollectionAd(this, (CollectionsMomentsAd) mCurrentSMAd,
                    currentView);
        }

        // fill the text view
        if (companyNameTextView != null) {
            // The sponsor name stays on one line, capped at the configured width in ems and
            // ellipsized at the end.
            companyNameTextView.setMaxLines(
                    getResources().getInteger(R.integer.text_max_lines_single));
            companyNameTextView.setMaxEms(
                    getResources().getInteger(R.integer.large_card_sponsor_text_ems_limit));
            companyNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            companyNameTextView.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSponsor());
        }

        if (actionButtonTextView != null) {
            // With hideCTAIfUnavailable, the label comes from getCTAStringOrNull and the button is
            // hidden when that returns null. Otherwise, video and app-install ads show a
            // configured large-card CTA and keep the layout's text when none is set. All other ads
            // show their CTA, or the default label when it is empty.
            if (mSMAdPlacementConfig.getHideCTAIfUnavailable()) {
                String ctaText = getCTAStringOrNull();
                if (ctaText != null) {
                    actionButtonTextView.setText(ctaText);
                } else {
                    actionButtonTextView.setVisibility(View.GONE);
                }
            } else {
                final String ctaText = !TextUtils.isEmpty(mCurrentSMAd.getCTAString())
                        ? mCurrentSMAd.getCTAString()
                        : getResources().getString(R.string.large_card_cta_btn_msg);
                if (isVideoAd || isAppInstall) {
                    final String customizedCTA = getSMAdPlacementConfig().getLargeCardCTA();
                    if (!TextUtils.isEmpty(customizedCTA)) {
                        actionButtonTextView.setText(customizedCTA);
                    }
                } else {
                    actionButtonTextView.setText(ctaText);
                }
            }
        }

        if (subtitleTextView != null) {
            subtitleTextView.setText(((GraphicalLargeCardAd) mCurrentSMAd).getSummary());
        }

        if (headerTextView != null) {
            headerTextView.setText(mCurrentSMAd.getCTAHeadline());
        }

        if (pencilIconImageView != null && pencilIconImageView.getVisibility() == View.VISIBLE) {
            String logoImageUrl = mCurrentSMAd.getLogoImageURL();
            if (logoImageUrl != null && !logoImageUrl.isEmpty()) {
                BaseRequestOptions baseRequestOptions =
                        SMAdManager.getInstance().getRequestOptions();
                RequestOptions requestOptions = baseRequestOptions != null
                        ? ((RequestOptions) baseRequestOptions.autoClone())
                        .apply(RequestOptions.circleCropTransform())
                        : RequestOptions.circleCropTransform();

                if (MiscUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext())
                            .load(logoImageUrl)
                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o,
                                        Target<Drawable> target , DataSource dataSource,
                                        boolean b) {

                                    if (false && videoLogoAnimationView != null
                                            && mSMAdPlacementConfig
                                            .getEnableVideoLargeCardAdLogoAnimation()) {
                                        videoLogoAnimationView.setVisibility(View.VISIBLE);
                                        videoLogoAnimationView.playAnimation();
                                    }

                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                        Target<Drawable> target, boolean b) {
                                    return false;
                                }
                            })
                            .into(pencilIconImageView);
                }
            } else {
                pencilIconImageView.setVisibility(View.GONE);
            }
        }

        if (isExpandableAd) {
            String appName = mCurrentSMAd.getAppName();
            if (appNameTextView != null && !TextUtils.isEmpty(appName)) {
                appNameTextView.setVisibility(View.VISIBLE);
                appNameTextView.setText(appName);
            }

            if (expandButton != null && expandImageView != null) {
                expandButton.setVisibility(View.VISIBLE);
                expandImageView.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(view -> expandAdFromLayout(layoutRes, view));
                expandImageView.setOnClickListener(view -> expandAdFromLayoutId(layoutRes, view));
            }

            if (closeButton != null && closeImageView != null) {
                closeButton.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(view -> onCloseAdTapped(view));
                closeImageView.setOnClickListener(view -> onCloseButtonTapped(view));
            }
        }

        // Rating
        float ratingStars = (float) mCurrentSMAd.getRatingPercent() * 5;
        // The rating percent is scaled to five stars, so 0.84 gives 4.2. A zero rating or a zero
        // count leaves that view as the layout defines it.
        RatingBar ratingBar = currentView.findViewById(R.id.rating_stars);
        TextView ratingCountView = currentView.findViewById(R.id.ratings_total_count);
        int ratingCount = mCurrentSMAd.getRatingCount();
        if (ratingBar != null && ratingStars > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(ratingStars);
        }
        if (ratingCountView != null && ratingCount > 0) {
            ratingCountView.setVisibility(View.VISIBLE);
            // The compact rating type formats the count through MiscUtils.formatNumber. Any other
            // type fills the ratings_total_count template.
            switch (getSMAdPlacementConfig().getAppInstallRatingType()) {
                case APP_INSTALL_RATING_TYPE_COMPACT:
                    ratingCountView.setText(MiscUtils.formatNumber(Long.valueOf(ratingCount)));
                    break;
                default:
                    ratingCountView.setText(String.format(
                            getResources().getString(R.string.ratings_total_count), ratingCount));
                    break;
            }
        }

        SMAdsPromotions promotions =
                ((GraphicalLargeCardAd) mCurrentSMAd).getmSMAdPromotions();
        Long flashSaleCountDown =
                ((GraphicalLargeCardAd) mCurrentSMAd).getFlashSaleCountDown();
        // Deal handling runs when the ad has promotions, a flash-sale countdown, or both.
        if (promotions != null || flashSaleCountDown != null) {
            handleDealAds(currentView, promotions, flashSaleCountDown);
        }

        // With feedback enabled, the shop icon opens the full feedback menu and the ad type label
        // opens the ad info. Otherwise the icon is hidden and the label gets the advertisement
        // icon.
        if (SMAdManager.getInstance().isAdFeedbackEnabled()
                && shopIconButton != null) {
            shopIconButton.setVisibility(View.VISIBLE);
            shopIconButton.setOnClickListener(
                    view -> onAdChoicesClick(view));
            final TextView adInfoTextView =
                    currentView.findViewById(R.id.large_card_ad_type);
            if (adInfoTextView != null) {
                adInfoTextView.setOnClickListener(view -> onAdInfoTapFromButton(view));
            }
        } else {
            if (shopIconButton != null) {
                shopIconButton.setVisibility(View.GONE);
            }
            Drawable adTypeDrawable =
                    MiscUtils.getVectorDrawable(
                            getContext(),
                            R.drawable.large_card_advertisement_icon,
                            R.dimen.fourteen_dp);
            final TextView adInfoTextView =
                    currentView.findViewById(R.id.large_card_ad_type);
            if (adInfoTextView != null) {
                // Pencil and collection cards keep their label without the advertisement icon.
                if (!isPencilAd && !isCollectionLargeCard) {
                    adInfoTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null, null, adTypeDrawable, null);
                }
                adInfoTextView.setOnClickListener(view -> onAdInfoTapFromLabel(view));
            }
        }

        ViewTreeObserver adViewTreeObserver = currentView.getViewTreeObserver();
        // After the first global layout the impression check runs once. notifyShown ignores any
        // call after the first impression anyway.
        adViewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        notifyShown(mMainContainer);
                    }
                });

        // listen root view scroll
        mScrollChangesHelper.clear();
        // Replaces the host's scroll listeners, so every scroll retries the impression until the
        // card is actually shown.
        mScrollChangesHelper.addViewToListen(
                mMainContainer,
                new ListenScrollChangesHelper.OnScrollChangeListenerCompat() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY,
                            int oldScrollX, int oldScrollY) {
                        notifyShown(mMainContainer);
                        refreshContainerBounds();
                    }
                });

        return currentView;
    }

    public enum AdLayoutType {
        SPONSORED_MOMENTS,
        LARGE_CARD,
        LARGE_CARD_CAROUSEL,
        DISPLAY_AD_CARD
    }
    private long startTimeMillis = 0L;
    private long endTimeMillis = 0L;
    private boolean[] adEventFlags = new boolean[5];


    /**
     * A supplied view is returned unchanged, without binding. Otherwise the layout is inflated
     * (display_ad_card_v0 when 0), bound to the current ad, and given the no-ad feedback menu.
     * Inflation or binding failures are logged and return null.
     */
    @Nullable
    protected View bindTaboolaClassicAd(View view , @LayoutRes int layoutResId) {
        if (view != null)
            return view;
        if (layoutResId == 0) {
            layoutResId = R.layout.display_ad_card_v0;
        }
        try {
            View tabloaView = LayoutInflater.from(contextRef.get()).inflate(layoutResId, mMainContainer, false);
            View createdVIew = SMAdViewFactory.Companion.createTaboolaClassicAdView(contextRef.get())
                    .bind(mMainContainer, mCurrentSMAd, tabloaView);
            setupGAMAdFeedbackBtn(createdVIew);
            return createdVIew;
        } catch (Exception e) {
            Log.e(TAG, "Error in inflating view " + e.getMessage());
        }

        return null;
    }

    /**
     * Layout 0 uses the default Taboola linear layout. Unlike the classic binder, a supplied view
     * is bound rather than returned as is, and exceptions propagate to the caller.
     */
    protected View bindTaboolaNativeAd(View view, @LayoutRes int layoutResId) {
        if (layoutResId == 0) {
            layoutResId = R.layout.taboola_linearlayout_default;
        }
        return SMAdViewFactory.Companion.createTaboolaNativeAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd,
                        view == null ?  LayoutInflater.from(contextRef.get()).inflate(layoutResId, mMainContainer, false) : view);
    }

    /**
     * Reverses expandAdInContainer. It removes the expanded card from mMainContainer and shows the
     * original content again. It does nothing unless the ad is expandable and a card is currently
     * expanded.
     */
    @Override
    protected void closeAdInContainer() {
        if(mCurrentSMAd.isExpandableAd() && expandedAdView!=null){
            mMainContainer.removeView(expandedAdView);
            expandedAdView=null;
            adContentView.setVisibility(View.VISIBLE);
            requestLayout();
        }
    }

    /**
     * Expands non-large-card ads through SMExpandAdHelper starting at posindex, and only in
     * container binding. Large cards expand inline through expandAdInContainer instead.
     */
    public void expandAd(final int posindex){
        if (!mCurrentSMAd.getIsLargeCard()) {
            if (containerBinding)
                (new SMExpandAdHelper(contextRef.get(), mCurrentSMAd, posindex, mSMAdPlacementConfig)).expandAd();
        }
    }

    /**
     * Inflates the given layout and binds it as a second large card, then hides the original
     * content and appends the new card to mMainContainer. It returns null for non-expandable ads,
     * and the original content stays visible when binding yields null.
     */
    @Override
    protected View expandAdInContainer(@LayoutRes int layoutResId) {
        View expandedAdView=null;
        if(mCurrentSMAd.isExpandableAd()){
            expandedAdView=bindLargeCardAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false),0);
            if(expandedAdView!=null){
                adContentView.setVisibility(View.GONE);
                mMainContainer.addView(expandedAdView);
                requestLayout();
            }
        }
        return  expandedAdView;
    }

    /**
     * Picks the ad unit, takes an ad from the shared fetcher and, when one is returned, makes it
     * current and signals readiness. The secondary-unit check runs last, so it overrides the
     * on-demand unit when both apply. With refill enabled the fetcher may also start a fetch;
     * otherwise only an already queued ad is taken. A null result leaves the current ad untouched.
     */
    public void getAdAndDoCallback() {
        long startTime;
        String adUnitIdString = getAdUnitStringOrDefault();
        SMAd ad;
        // For on demand fetching ads
        if (fetcherOptions != null && fetcherOptions.getOnDemandFetch()) {
            adUnitIdString = getOnDemandAdUnitString();
        }
        // Use the secondary ad unit when ads can't be shown
        if (isMMWaterfallActive() && !SMAdManager.getInstance().canAdBeShown()) {
            adUnitIdString = getSecondaryAdUnitString();
        }

        if (mSMAdPlacementConfig.enableRefillAdIfBelowLimit()) {
            ad = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitIdString, fetcherOptions);
        } else {
            ad = SMAdFetcher.getInstance().getAdIfAvailable(adUnitIdString);
        }

        if (ad != null) {
            mCurrentSMAd = ad;
            // This refreshes the first set of type flags (dmAd, displayAd, gamAd and the rest).
            // The second set, isDMAd, isDisplayAd and isGAMAd, keeps its earlier values.
            isVideoAd = mCurrentSMAd.isVideoAd(true);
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

            // 360 ads wait for the panorama image. Other ads signal only when hasLongCountDown
            // holds. With asset prefetch on and a positive prefetch limit they poll until the
            // image is downloaded; otherwise they signal at once.
            if (is360Ad) {
                checkPanoImageDownloaded(mCurrentSMAd);
            } else {
                if (hasLongCountDown()) {
                    if (mSMAdPlacementConfig.getEnableAssetsPrefetch() && SMAdManager.getInstance().getAdAssetPrefetchLimit() > 0) {
                        startTime = System.currentTimeMillis();
                        checkImageDownloaded(mCurrentSMAd, startTime);
                    } else {
                        notifyAdReady();
                    }
                }
            }
        }
    }

    /**
     * Binds the current ad into mainContainer, choosing the binder by format. A missing ad is
     * logged as telemetry and returns null. Only four flags are refreshed here, so the dynamic,
     * 360, playable, 3D and collection flags come from the last fetch. adBound is false during
     * binding, so notifyShown calls made while building are ignored.
     */
    public View getAdForContainer(ViewGroup mainContainer) {
        if (mCurrentSMAd == null) {
            Map<String, String> errorParamMap = new HashMap<>();
            errorParamMap.put("adUnitString",getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, errorParamMap);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        } else {
            mMainContainer = mainContainer;
            adBound = false;
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            displayAd = mCurrentSMAd.isDisplayAd();
            gamAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            // For inline ads, display cards go to the GAM binder (plus the web view scroll
            // listener), the Taboola binder or the generic binder, and other inline formats
            // inflate through createAdView and are then filled by createAdViews. Large cards go to
            // GAM native, Taboola native or bindLargeCardAd. The other entry points repeat this
            // dispatch.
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
                    createAdViews();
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
            return adContentView;
        }
    }



    /**
     * Large cards wrap their content, and every other format takes one full screen height.
     */
    public int getAdHeight() {
        return isLargeCard ? ViewGroup.LayoutParams.WRAP_CONTENT : screenHeight;
    }

    /**
     * Large cards become LARGE_CARD_CAROUSEL when the ad is a carousel. DISPLAY_AD_CARD is not
     * among the values returned here.
     */
    public AdLayoutType getAdLayoutType() {
        AdLayoutType adLayoutType = AdLayoutType.SPONSORED_MOMENTS;
        if (isLargeCard) {
            adLayoutType = AdLayoutType.LARGE_CARD;
            GraphicalLargeCardAd graphicLargeCardAd = (GraphicalLargeCardAd)mCurrentSMAd;
            if (graphicLargeCardAd.isCarousel()) {
                adLayoutType = AdLayoutType.LARGE_CARD_CAROUSEL;
            }
        }
        return adLayoutType;
    }

    /**
     * The flags are tested in a fixed order and the first match wins, so an ad marked both dynamic
     * and large card is DYNAMIC_MOMENTS. IMAGE_AD is the fallback, and VIDEO_AD is not among the
     * values returned.
     */
    public AdType getAdType() {
        if (dmAd) {
            return AdType.DYNAMIC_MOMENTS;
        } else if (collectionMoments) {
            return AdType.COLLECTION_AD;
        } else if (is360Ad) {
            return AdType.AD_360;
        } else if (isPlayableMomentsAd) {
            return AdType.PLAYABLE_MOMENTS;
        } else if (isLargeCard) {
            return AdType.LARGE_CARD_AD;
        } else if (isHtml3dAd) {
            return AdType.HTML_3D;
        } else if (isNativeUpgrade) {
            return AdType.NATIVE_UPGRADE;
        } else {
            return AdType.IMAGE_AD;
        }
    }

    @Override
    public String getAdUnitString() {
        return getAdUnitStringOrDefault();
    }


    public String getGamReturnedAdSize() {
        return adKey;
    }

    public SMAdPlacementConfig getSMAdPlacementConfig() {
        return mSMAdPlacementConfig;
    }

    // A method to handle deal Ads.
    protected void handleDealAds(View adView, SMAdsPromotions adsPromotions, Long longCountdownEndTime) {
        // Counts the deal elements actually shown, so the CTA is hidden only when at least one
        // appeared. hasDealTextView records whether the money or percent label was shown, which
        // moves the countdown.
        int adDealsCount = 0;
        boolean hasDealTextView = false;
        if (adView == null) return;

        TextView subtitle = adView.findViewById(R.id.tv_large_card_ad_subtitle);


        // handle deal ad
        SMAdDeal firstDeal;
        // Only the first valid promotion is used, and later ones are ignored.
        if (adsPromotions != null && ((firstDeal = adsPromotions.getFirstValidAdPromotion()) != null)) {
            if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_MONEY_OFF.getAdDealType())
                    || firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_PERCENT_OFF.getAdDealType())) {

                TextView dealTextView = adView.findViewById(R.id.tv_large_card_deal_textview);

                if (dealTextView != null && !TextUtils.isEmpty(firstDeal.getDealValue())) {
                    dealTextView.setVisibility(View.VISIBLE);
                    ++adDealsCount;
                    hasDealTextView = true;
                    // A money-off deal reads as currency plus value, so "$" and "10" give "$10
                    // OFF". A percent deal appends "%" unless the value already has one, so "20"
                    // and "20%" both give "20% OFF".
                    if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_MONEY_OFF.getAdDealType())) {
                        dealTextView.setText(firstDeal.getCurrencyDisplay() + firstDeal.getDealValue() + " OFF");
                    } else {
                        String percentSign = (firstDeal.getDealValue().contains("%") ? "" : "%");
                        dealTextView.setText(firstDeal.getDealValue() + percentSign + " OFF");
                    }
                }
            }
            // handle strike price
            if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_STRIKE_PRICE.getAdDealType()) || firstDeal.hasStrikePrice()) {
                // A strike-price deal, or any deal that carries a strike price, replaces the
                // subtitle with the old and new prices.
                TextView currentPriceTextView = adView.findViewById(R.id.tv_large_card_ad_deal_strike_price);
                TextView  oldPriceTextView = adView.findViewById(R.id.tv_large_card_ad_deal_struck_price);
                String strikeprice = firstDeal.getStrikePrice();

                if (currentPriceTextView != null && oldPriceTextView != null && !TextUtils.isEmpty(strikeprice)) {
                    ++adDealsCount;
                    if (subtitle != null)
                        subtitle.setVisibility(View.GONE);
                    oldPriceTextView.setVisibility(View.VISIBLE);
                    currentPriceTextView.setVisibility(View.VISIBLE);
                    // The strike price needs two "|"-separated parts. "49.99|29.99" shows 49.99
                    // struck through as the old price and 29.99 as the current one. A value
                    // without "|" throws ArrayIndexOutOfBoundsException at the second index.
                    String[] strikePrices  = strikeprice.split("\\|");
                    oldPriceTextView.setText(firstDeal.getCurrencyDisplay() + strikePrices[0]);
                    oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    currentPriceTextView.setText(firstDeal.getCurrencyDisplay() + strikePrices[1]);
                }
            } else if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_CUSTOM.getAdDealType()) && (subtitle != null)) {
                if (!TextUtils.isEmpty(firstDeal.getDealValue())) {
                    ++adDealsCount;
                    subtitle.setText(firstDeal.getDealValue());
                }
            }
        }
        // handle deal countdown
        if (longCountdownEndTime != null) {
            View adCountDownContainer = adView.findViewById(R.id.large_card_countdown_container);

            if (adCountDownContainer != null) {
                // When a deal label is shown, the countdown text's start constraint is cleared so
                // it no longer pins to the container start. The container must be a
                // ConstraintLayout for this cast.
                if (hasDealTextView) { // readjust countdown position
                    ConstraintSet constraintSet = new ConstraintSet();
                    ConstraintLayout constraintLayout = (ConstraintLayout)adCountDownContainer;

                    constraintSet.clone(constraintLayout);
                    constraintSet.clear(R.id.tv_large_card_countdown_textview,ConstraintSet.START);
                    constraintSet.applyTo(constraintLayout);
                }

                TextView countdownTextView = adCountDownContainer.findViewById(R.id.tv_large_card_countdown_textview);
                ImageView imageView = adCountDownContainer.findViewById(R.id.iv_large_card_countdown_imageview);
                if (countdownTextView != null) {
                    // A countdown hides the subtitle but does not count as a deal, so on its own
                    // it leaves the CTA visible.
                    showLargeCardCountdown(adCountDownContainer, imageView, countdownTextView, longCountdownEndTime);

                    if (subtitle != null)
                        subtitle.setVisibility(View.GONE); // we don't show subtitle
                }
            }
        }

        // Any deal element shown hides the CTA button.
        if (adDealsCount > 0) {
            TextView callToActionTextView;
            // we don't need CTA with deal.
            if ((adView != null) && (callToActionTextView = adView.findViewById(R.id.tv_large_card_ad_cta)) != null)
                callToActionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the ad with the hide overlay. Inline ads clear this placement and add the overlay
     * to its parent, or to mMainContainer when detached, then set that container's height from
     * config. Horizontal placements that use layout params show a blurred image instead. Large
     * cards clear mMainContainer itself and add the overlay there.
     */
    @Override
    protected void hideAdInContainer() {

        if (!mCurrentSMAd.getIsLargeCard()) {
            ViewGroup adContainer = (ViewGroup) getParent();
            if (adContainer == null) {
                adContainer = mMainContainer;
                if (adContainer == null) {
                    return;
                }
            }
            removeAllViews();
            setOnClickListener(null);
            if (mSMAdPlacementConfig.isHorizontalPlacement()
                    && getSMAdPlacementConfig().getUseLayoutParams()) {
                hideImageViewInContainer(adContainer);
            } else {
                final View view = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
                if (view != null) {
                    adContainer.addView(view);
                    adContainer.getLayoutParams().height = getSMAdPlacementConfig().getAdHideLayoutHeight();
                    requestLayout();
                }
            }
        } else {
            mMainContainer.removeAllViews();
            final View view = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
            if (view != null) {
                mMainContainer.addView(view);
                mMainContainer.getLayoutParams().height = getSMAdPlacementConfig().getAdHideLayoutHeight();
                requestLayout();
            }
        }
    }

    /**
     * Adds a copy of the standard card at 0.7 alpha with the portrait image blurred. It does
     * nothing unless the config uses explicit layout params. Hotspots are wired as in the image ad
     * path of createAdViews.
     */
    public void hideImageViewInContainer(final ViewGroup adContainer) {
        final View masterView = View.inflate(contextRef.get(), R.layout.smad_card, null);
        final SMTouchPointImageView portraitImageView = (SMTouchPointImageView) masterView.findViewById(R.id.sponsored_moments_image_only_ad);
        final RelativeLayout ctaLayoutSM = (RelativeLayout) masterView.findViewById(R.id.cta_layout);
        if (getSMAdPlacementConfig().getUseLayoutParams()) {
            portraitImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            portraitImageView.setAdjustViewBounds(true);
            portraitImageView.setVisibility(View.VISIBLE);

            final GlideResourceReadyCallBack downloadedCallback = new GlideResourceReadyCallBack() {

                @Override
                public void onResourceReady(final Bitmap resource) {
                }

                @Override
                public void onResourceReady(final Bitmap resource, final ImageView imageView, HotpsotIconDrawable hotspotIconDrawable) {
                    if (mCurrentSMAd != null) {
                        imageView.setImageBitmap(resource);
                        if (mCurrentSMAd.getHotspotMap().size() > 0) {
                            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    getViewTreeObserver().removeOnPreDrawListener(this);
                                    final TouchPointController touchPointController = new TouchPointController((SMTouchPointImageView) imageView, SMAdPlacement.this, mCurrentSMAd);
                                    touchPointController.setActualBitmapWidth(resource.getWidth());
                                    touchPointController.setActualBitmapHeight(resource.getHeight());
                                    touchPointController.displaytouchPoints();
                                    if (!containerBinding) {
                                        imageView.setOnTouchListener(touchPointController.getTouchListener());
                                    }
                                    return false;
                                }
                            });

                        }
                    }
                }
            };
            GlideCustomTarget target = new GlideCustomTarget<>(portraitImageView, downloadedCallback);
            if (MiscUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(mCurrentSMAd.getPortraitImageUrl())
                        .transform(new GlideBlurTransformation(contextRef.get()))
                        .apply(getRequestOptions())
                        .into(target);
            }
            masterView.setAlpha((float) 0.7);
            adContainer.addView(masterView);
            requestLayout();
        }
    }

    /**
     * Applies the config once. A later call while a config exists returns true and keeps the first
     * one. It returns false when fetching is enabled but the ad unit has no config, is not
     * landscape compatible, or is a GAM banner without sizes. Otherwise it takes a queued ad or
     * registers for enqueue callbacks, then creates the dwell tracker.
     */
    public boolean init(SMAdPlacementConfig smAdPlacementConfig) {
        if (validateConfig(smAdPlacementConfig)) {
            return false;
        }
        if (mSMAdPlacementConfig != null) {
            return true;
        }

        this.mSMAdPlacementConfig = smAdPlacementConfig;
        // The placement callback is held weakly, so the caller must keep its own reference for
        // readiness and error callbacks to arrive.
        mSMAdPlacementCallback = new WeakReference<>(mSMAdPlacementConfig.getSMAdPlacementCallback());
        // The placement registers itself as the GAM placeholder listener only when the config
        // enables the placeholder.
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
                Log.e(TAG, "Null Adunit config");
                return false;
            }
            if (!MiscUtilsKt.INSTANCE.isAdUnitLandscapeCompatible(getContext(), getAdUnitStringOrDefault())) {
                Log.e(TAG, "Ad config is not landscape compatible");
                return false;
            }

            if (!MiscUtilsKt.INSTANCE.isValidGAMBannerAdUnitConfig(getAdUnitStringOrDefault())) {
                Log.e(TAG, "Size list is empty for GAM banner ad");
                return false;
            }

            // The on-demand branch returns early, so dwellTracker is never created for on-demand
            // placements; onDetachedFromWindow and trackDwellTime check dwellTracker for null
            // before using it.
            if (fetcherOptions.getOnDemandFetch()) {
                SMAdUnitConfig smAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(getAdUnitStringOrDefault());
                // The on-demand unit reuses the primary config object, whose network path defaults
                // to the primary ad unit string, and registers it under the on-demand unit.
                if (smAdUnitConfig.getAdNetworkAdPath() == null) {
                    smAdUnitConfig.setAdNetworkAdPath(getAdUnitStringOrDefault());
                }
                SMAdManager.getInstance().updateAdUnitConfig(getOnDemandAdUnitString(), smAdUnitConfig, 0);
                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
                SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
                return true;
            }
            // This variant always lets the fetcher refill when needed, whatever the refill
            // setting.
            getAdAndDoCallback(getAdUnitString());

            if (mCurrentSMAd == null) {
                // Without an ad yet, the placement listens for enqueues on the primary unit and,
                // in an active waterfall, on the secondary unit too. onAdEnqueued removes the
                // listener once an ad has been taken.
                SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getAdUnitStringOrDefault(), fetcherOptions);
                if (isMMWaterfallActive()) {
                    SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getSecondaryAdUnitString(), fetcherOptions);
                }
            }

        }
        // Also reached when fetching is disabled, so dwell tracking works for ads supplied by the
        // caller.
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
        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        // Any overlap with the screen-sized rectangle counts, even one pixel. A view hidden by
        // itself or an ancestor is already rejected by isShown.
        final Rect currentViewRect = new Rect();
        view.getGlobalVisibleRect(currentViewRect);
        Rect adSpaceRect = new Rect(0, 0, screenWidth, screenHeight);
        return currentViewRect.intersect(adSpaceRect);
    }

    public View loadAdForContainer(final ViewGroup mainContainer, SMAd ad) {
        return loadAdForContainer(mainContainer, ad, false, null);
    }

    /**
     * The layout is inflated against the current mMainContainer, before the new container is
     * stored, and only when layoutID is non-null.
     */
    public View loadAdForContainerWithLayoutID(final ViewGroup mainContainer, SMAd ad, @LayoutRes Integer layoutID) {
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
        // Only works with native ad providers. The response is parsed into an SMAd and bound once,
        // and a placement that already has content returns it unchanged. For large cards, a
        // configured app-install layout takes precedence over layoutID.
        if (!isNativeAdProvidersEnabled) {
            return null;
        }
        SMAd smAd = NativeAdParser.INSTANCE.getSMAdFromStringResponse(responseString);
        if (adContentView == null && smAd != null) {
            mCurrentSMAd = smAd;
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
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
                    createAdViews();
                }
            } else {
                View incomingLayout = null;

                // App-install large cards use the configured app-install layout when one is set.
                if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                    incomingLayout = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
                }

                if (incomingLayout == null && layoutID != null) {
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
        // Dynamic ads skip the ad's own click notification here but still log the tap. A non-empty
        // pre-tap format is added to the tap log.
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
        // Ignored for a hidden view, an unbound placement, or after the impression has fired. The
        // view telemetry and the ad impression are tracked by separate flags, and the refresh
        // methods reset both.
        if ((view != null && !view.isShown()) || !adBound || isNotifyShown) {
            return;
        }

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

        // Dynamic ads, carousel large cards and display ads get no impression call from this
        // method. For every other format, ad params are updated before the impression.
        if (mCurrentSMAd != null && getAdType() != AdType.DYNAMIC_MOMENTS
                && !(mCurrentSMAd.getIsLargeCard() && ((GraphicalLargeCardAd) mCurrentSMAd).isCarousel())
                && !mCurrentSMAd.isDisplayAd()) {
            updateAdParams();
            mCurrentSMAd.notifyShown(view);
            isNotifyShown = true;
        }
    }

    /**
     * The fetcher calls this when an ad arrives. Once an ad is current, the placement stops
     * listening and clears isAdHidden. This only makes the ad current and signals readiness;
     * binding still has to be requested separately.
     */
    @Override
    public void onAdEnqueued() {
        getAdAndDoCallback();
        if (mCurrentSMAd != null) {
            SMAdFetcher.getInstance().removeAdQueueListener(this);
            isAdHidden = false;
        }
    }

    /**
     * In an active waterfall, error code 20 on a placement not yet switched moves it to the
     * secondary ad unit and marks it hidden. Every other error goes to the placement callback. The
     * queue listener is removed either way, but only when a placement callback was set.
     */
    @Override
    public void onAdError(int errorCode, String error) {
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
        Log.i(TAG, "Ad feedback completed");
    }

    @Override
    public void onAdvertiseWithUs() {
        // Without native providers, the current ad unit must be the native ad unit implementation
        // that the cast names, and the link opens in the browser activity. Otherwise it opens in
        // the native ad web view.
        if (!isNativeAdProvidersEnabled) {
            // This path expects a current ad whose ad unit is a native ad unit.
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

        // Gyro input is registered only for live panoramas, the same condition under which
        // createAdViews installed pan listeners. onDetachedFromWindow unregisters under the same
        // condition.
        if (is360Ad && panorama != null && !mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
            panorama.getGyroListener().register(getContext());
        }


        // The countdown chain restarts on every attach while flash sales are enabled.
        if (SMAdManager.getInstance().isFlashSaleEnabled() && mCurrentSMAd != null) {
            setupCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reports dwell time and releases per-attachment work. Detaching cancels everything on the
        // shared handler, so the gyro watchdog, image polling and delayed peek refreshes all stop.
        super.onDetachedFromWindow();
        // The maximum dwell time stored by the playable ad is reported with the creative id and
        // then reset to 0 for the next ad. The reset happens even when there is no dwell tracker.
        if (isPlayableMomentsAd) {
            SMAdSharedStore smAdSharedStore = SMAdSharedStore.getInstance(getContextRef());
            long playableMomentsMaxDwellTime =
                    smAdSharedStore.getLong("key_playable_moments_max_dwell_time", 0L);
            if (dwellTracker != null) {
                dwellTracker.updatePlayableMetrics(playableMomentsMaxDwellTime, mCurrentSMAd.getCreativeId());
            }
            smAdSharedStore.setLong("key_playable_moments_max_dwell_time", 0L);
        }

        if (is360Ad && panorama != null && !mSMAdPlacementConfig.getPauseAdAtStart() && !containerBinding) {
            panorama.getGyroListener().unregister();
        }
        // Dynamic ads report dwell under their first creative id, and other ads under their own
        // creative id. The collected times are cleared afterwards.
        if (dwellTracker != null) {
            dwellTracker.fireDwellTime(getAdType().equals(AdType.DYNAMIC_MOMENTS) ?
                    mCurrentSMAd != null ? ((SMDynamicMomentsAd) mCurrentSMAd).getCreativeId(0) : null
                    : mCurrentSMAd != null ? mCurrentSMAd.getCreativeId() : null, getAdType());
            dwellTracker.clearDwellTimes();

        }
        // Resetting these makes the first trackDwellTime call after reattaching a first call
        // again.
        dwellCount = 0;
        adStartTime = 0L;


        // Pending countdown ticks are cancelled only while flash sales are enabled.
        if (SMAdManager.getInstance().isFlashSaleEnabled() && countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // The feedback manager survives detaching only when the config keeps the activity session.
        if (mAdFeedbackManager != null && !mSMAdPlacementConfig.getKeepFujiActivitySession()) {
            mAdFeedbackManager.destroy();
            mAdFeedbackManager = null;
        }
    }

    /**
     * Every changed layout of a bound placement rewrites the last-seen timestamp, so it follows
     * the latest layout rather than the first.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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
        // Takes a new ad from the fetcher and rebinds it with the same dispatch as
        // getAdForContainer. On-demand placements only destroy the GAM web view, start a fetch and
        // register for enqueue; no rebinding happens here. When the fetch finds nothing,
        // mCurrentSMAd keeps the previous ad and that ad is rebound. The previous format is
        // captured first because the fetch overwrites the flags.
        boolean oldGAMLoaded = gamAd;
        boolean oldTaboolaLoaded = isTaboolaAd;
        if (!adBound || mSMAdPlacementConfig.getDisableAdFetch()) {
            return;
        }
        if (fetcherOptions.getOnDemandFetch()) {
            if (oldGAMLoaded) {
                destroyDisplayWebView();
            }
            SMAdFetcher.getInstance().fetchOnDemandAds(getOnDemandAdUnitString(), fetcherOptions);
            SMAdFetcher.getInstance().addAdQueueListenerWithFetcherOptions(this, getOnDemandAdUnitString(), fetcherOptions);
            return;
        }
        getAdAndDoCallback();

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
                createAdViews();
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
        // Resetting both flags lets notifyShown report the view and the impression for the new ad.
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
        // Swaps a bound placement over to replacementAd. mainContainer is the recycled view that
        // the display and native binders bind into. A null or identical ad returns the current
        // content, and an unbound placement returns null. Inline ads switch containerBinding on
        // before binding, so createAdView shows the peek header with fallback as its background.
        boolean oldGAMLoaded = gamAd;
        boolean oldTaboolaLoaded = isTaboolaAd;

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

        if (oldGAMLoaded) {
            destroyDisplayWebView();
        }

        if (oldTaboolaLoaded) {
            clearTaboolaUnit();
        }

        adContentView = null;

        adBound = false;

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
                createAdViews();
            }
            // containerBinding was set just above, so inline ads always start paused and schedule
            // their position refresh here.
            if (containerBinding) {
                pauseAdPlayback();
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

    /**
     * Previous offset passed to update. A value of 0 is treated as no previous sample, so the
     * first panorama pan after it is skipped.
     */
    private float lastTranslationY;
    private View adView;
    /**
     * Second set of type flags, filled by the load, peek and String-based fetch methods. getAdType
     * reads the first set, so those methods also copy into dmAd and collectionMoments.
     */
    private boolean isDMAd;
    private boolean isPortrait3DHtml;
    private boolean isCollectionMoments;
    private boolean isDisplayAd;

    private RelativeLayout adParentLayout;

    private boolean isAdLoaded = false;

    /**
     * Divides scroll deltas before they pan the panorama, so a 30 px scroll pans 10 px.
     */
    private int scrollDivisor = 3;
    private Handler extraHandler;
    /**
     * Set to true when a peek binds an inline ad. update then stops panning the panorama. Peeking
     * a large card sets it back to false.
     */
    private boolean isPeeking = false;

    private boolean isExpandedAd = false;
    private long lastUpdateMillis = 0L;

    private long durationMillis = 0L;

    private int eventCount = 0;
    private double trackedPercentage = 0.0;
    private boolean[] progressFlags = new boolean[5];

    // GAM and Taboola variables
    private boolean isGAMAd;

    public SMAdPlacement(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Cancels pending tasks, drops the scroll listeners, destroys the GAM web view, clears any
     * Taboola unit and removes all children. adContentView is null afterwards, which lets the load
     * and peek methods bind again from scratch.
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
            destroyDisplayWebView();
            clearTaboolaUnit();

            removeAllViews();
            adView = null;
            adParentLayout = null;

            adContentView = null;
        }

        // GAM specific
        if (gamDisplayAdView != null) {
            gamDisplayAdView = null;
            gamAdStatus = GAMUtils.GamAdStatus.LOADING;
        }
    }

    /**
     * The status is stored even when no GAM view exists yet, so a view bound later is created with
     * it.
     */
    @Override
    public void removePlaceholderView(GAMUtils.GamAdStatus status) {
        gamAdStatus = status;
        if (gamDisplayAdView != null) {
            gamDisplayAdView.removePlaceholderView(status);
        }
    }

    /**
     * Scales a width x height asset to adWidth and centres it vertically within maxHeight.
     * Example: a 720x1280 asset on a 1080x2200 screen gives a height of 1080*1280/720 = 1920,
     * padding of 280, and a top margin of 140 plus the config's Y offset. A non-positive width
     * leaves both layouts untouched.
     */
    public void resizeAdContainer(int width, int height, int adWidth, int maxHeight, FrameLayout adViewLayout, RelativeLayout ctaLayout) {
        if (width > 0) {
            int adHeight = adWidth * height / width;
            FrameLayout.LayoutParams videoViewParams = null;
            int verticalPadding = maxHeight - adHeight;
            boolean useLayoutParams = getSMAdPlacementConfig().getUseLayoutParams();

            // With explicit layout params, the configured size is used instead of the scaled one.
            // Horizontal placements centre that configured height within maxHeight, and the others
            // use only the Y offset.
            if (useLayoutParams) {
                videoViewParams = new FrameLayout.LayoutParams(getSMAdPlacementConfig().getLayoutWidth(), getSMAdPlacementConfig().getmLayoutHeight());
            } else {
                videoViewParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            }

            if (useLayoutParams) {
                if (getSMAdPlacementConfig().isHorizontalPlacement()) {
                    videoViewParams.topMargin = (maxHeight - getSMAdPlacementConfig().getmLayoutHeight()) / 2 + getSMAdPlacementConfig().getyOffset();
                } else {
                    videoViewParams.topMargin = getSMAdPlacementConfig().getyOffset();
                }
            } else {
                videoViewParams.topMargin = verticalPadding / 2 + mSMAdPlacementConfig.getyOffset();
            }

            // The CTA layout takes the scaled asset size and is pushed down by half the padding on
            // top of its configured top margin. A MarginLayoutParams object from the config is
            // resized in place.
            if (ctaLayout != null) {
                ViewGroup.MarginLayoutParams ctaLayoutMarginLayoutParams = mSMAdPlacementConfig.getCTAMarginParams();
                if (ctaLayoutMarginLayoutParams == null) {
                    ctaLayoutMarginLayoutParams = new ViewGroup.MarginLayoutParams(adWidth, adHeight);
                } else {
                    ctaLayoutMarginLayoutParams.width = adWidth;
                    ctaLayoutMarginLayoutParams.height = adHeight;
                }

                int originalMargin = ctaLayoutMarginLayoutParams.topMargin;
                RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(ctaLayoutMarginLayoutParams);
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

    /**
     * Called with the placement's offset within the host. It pans the panorama with the scroll,
     * records dwell time, shifts the ad content by the opposite offset and retries the impression.
     * It does nothing before createAdView has set adView, so display and large-card bindings
     * ignore updates.
     */
    public void update(float translationY) {

        if (adView == null) {
            return;
        }

        scrollOffset = translationY;

        if (is360Ad && touchPointImageView != null && !touchPointImageView.isInHotspotMode() ) {
            // Example with scrollDivisor 3: a previous offset of 100 and a new one of 130 give
            // diffX 30 and a 10 px pan. A pan needs a non-zero previous offset and a result from
            // -100 to 100 other than 0, so deltas under 3 px, or of 303 px and more, are ignored.
            float diffX = ((int)(lastTranslationY-translationY))*-1;
            int actual = (int) diffX/scrollDivisor;

            //Base Case
            if (lastTranslationY!=0 && actual != 0 && actual <= 100 && actual >= -100 && diffX != 0) {
                // Both scroll directions pan by the same computed amount unless the ad starts
                // paused or is peeking.
                if (diffX < 0) {
                    if (!mSMAdPlacementConfig.getPauseAdAtStart() && !isPeeking) {
                        panoScrollView.smoothScrollBy(actual, 0);
                    }
                } else if (!mSMAdPlacementConfig.getPauseAdAtStart() && !isPeeking) {
                    panoScrollView.smoothScrollBy(actual, 0);
                }
            }

            updateVisibility50();
        }



        // Before layout the height is zero, which would divide by zero in trackDwellTime, so dwell
        // tracking is skipped then.
        if (getHeight() != 0) {
            trackDwellTime();
        }

        // With the offset from updateScrollPosition, moving the content by the negative offset
        // keeps it aligned with the host's visible top while the placement itself moves.
        adView.setTranslationY((-1)*translationY);

        notifyShown(mMainContainer);

        lastTranslationY = translationY;
    }

    /**
     * Returns the container height for the given ad; wrap_content (-2) for large card and display ads.
     */
    public int getAdHeight(boolean isFullyExpanded, SMAd currentSMAd) {
        int containerHeight = getResources().getDimensionPixelSize(com.quatador.mobile.ads.sponsoredmoments.R.dimen.sponsored_moments_peek_view_height);
        // The given ad's flags take precedence, and a null ad falls back to the placement's flags.
        // Either a large card or a display ad yields -2. Otherwise isFullyExpanded keeps the peek
        // view height, and a collapsed placement takes the screen height.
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
     * Peeks the current ad, which must already be set. Inline display ads bind with adLayoutId.
     * Other inline ads use adLayoutId directly as the card layout, so it must be a real layout,
     * take bg as the peek header background, and then start paused with a scheduled refresh. Large
     * cards inflate adLayoutId and bind it with portrait3dLayoutId as their layout id.
     */
    public View peekAdForContainer(ViewGroup parent, @LayoutRes int adLayoutId, @LayoutRes int portrait3dLayoutId, Drawable bg) {

        this.isPeeking = true;
        mMainContainer = parent;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        dmAd = isDMAd;
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isLargeCard == false) {
            // we have an inline ad

            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, adLayoutId);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(null, adLayoutId);
                } else {
                    adContentView = bindDisplayAd(null, adLayoutId);
                }
            } else {
                adContentView = createAdView(getContext(), bg, adLayoutId);
                createAdViews();
                pauseAdPlayback();
                schedulePeekAd();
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

    /**
     * Binds currentSMAd only while adContentView is null. Later calls return the existing content
     * unless forceRefresh is set, which swaps the ad through refreshAdForContainer with assetView
     * as the container and no peek background. A null ad is logged and the current content is
     * returned.
     */
    public View loadAdForContainer(ViewGroup parent, SMAd currentSMAd, boolean forceRefresh, View assetView) {
        if (currentSMAd == null) {
            Log.w(TAG, "loadAdForContainer must be called with valid SMAd, is null");
        }

        // load if SMAd is valid and has not been loaded before, otherwise refresh if
        // the caller has requested a forced refresh
        if (adContentView == null && currentSMAd != null) {

            mCurrentSMAd = currentSMAd;

            if(parent != null){
                mMainContainer = parent;
            }

            isAdLoaded = false;

            isVideoAd = mCurrentSMAd.isVideoAd(true);
            isDMAd = mCurrentSMAd.isDMAd();
            dmAd = isDMAd;
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            collectionMoments = isCollectionMoments;
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            if (isLargeCard == false) {
                // we have an inline ad

                if (isDisplayAd) {
                    if (isGAMAd) {
                        adContentView = bindGAMDisplayAd(assetView, 0);
                        bindDisplayWebViewScrollListener();
                    } else if (isTaboolaAd) {
                        adContentView = bindTaboolaClassicAd(assetView, 0);
                    } else {
                        adContentView = bindDisplayAd(assetView, 0);
                    }
                } else {
                    adContentView = createAdView(getContext(), null, null);
                    createAdViews();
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

            Log.e(TAG, "Load Ad with forced refresh");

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
        // layoutResId is the display card and native layout to inflate. layoutResId2 is the layout
        // id passed on to the Taboola native and large-card binders, while GAM native receives
        // layoutResId. Taboola display cards ignore both. Without an ad, telemetry is logged and
        // null returned.
        if (mCurrentSMAd == null) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, attributes);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }

        mMainContainer = parent;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        dmAd = isDMAd;
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();

        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isLargeCard == false) {
            // we have an inline ad

            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, layoutResId);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaAdView();
                } else {
                    adContentView = bindDisplayAd(null, layoutResId);
                }

            } else {

                adContentView = createAdView(getContext(), null, null);
                createAdViews();

            }
        } else {
            // we have a native ad

            View inflatedContentView;
            if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0) {
                inflatedContentView = LayoutInflater.from(getContext()).inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
            } else {
                inflatedContentView = LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false);
            }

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
        // Unlike the no-argument version, this always asks the fetcher to refill when needed and
        // fills the second flag set. Readiness then follows the same 360, countdown and prefetch
        // rules.
        SMAd fetchedAd = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitString, fetcherOptions);
        if (fetchedAd != null) {
            mCurrentSMAd = fetchedAd;
            isVideoAd = fetchedAd.isVideoAd(true);
            isDMAd = mCurrentSMAd.isDMAd();
            dmAd = isDMAd;
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            collectionMoments = isCollectionMoments;
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();

            if (is360Ad) {
                checkPanoImageDownloaded(mCurrentSMAd);
                return;
            }

            if (hasLongCountDown()) {
                if (mSMAdPlacementConfig.getEnableAssetsPrefetch()
                        && SMAdManager.getInstance().getAdAssetPrefetchLimit() > 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    checkImageDownloaded(mCurrentSMAd, currentTimeMillis);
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
        // layoutName is resolved as a layout resource in the app package. An empty or unknown name
        // gives 0, which the native binders treat as their default layout. Inline non-display ads
        // ignore view and use the standard card, then start paused with a scheduled refresh.
        isPeeking = true;
        mMainContainer = parent;
        int layoutId = 0;
        isAdLoaded = false;

        isVideoAd = mCurrentSMAd.isVideoAd(true);
        isDMAd = mCurrentSMAd.isDMAd();
        dmAd = isDMAd;
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isLargeCard == false) {
            // we have an inline ad
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(view, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(view, 0);
                } else {
                    adContentView = bindDisplayAd(view, 0);
                }
            } else {
                adContentView = createAdView(getContext(), null, null);
                createAdViews();
                pauseAdPlayback();
                schedulePeekAd();
            }
        } else {
            // we have a native ad
            isPeeking = false;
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
        // Rebinds currentSMAd in place of the loaded ad and requires an earlier load or peek
        // (isAdLoaded). The argument is stored before the null check, so a null argument leaves
        // mCurrentSMAd null while the old views stay in place.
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
        dmAd = isDMAd;
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isPortrait3DHtml = mCurrentSMAd.isPortrait3DHtml();
        isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Release the previous GAM / Taboola ad
        if (isAdDisplay) destroyDisplayWebView();
        // The release steps use the previous ad's format captured at the start of the method.
        if (wasTaboolaAd) clearTaboolaUnit();

        adContentView = null;
        isAdLoaded = false;

        if (isLargeCard == false) {
            // we have an inline ad
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(null, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaAdView();
                } else {
                    adContentView = bindDisplayAd(null, 0);
                }

            } else {
                adContentView = createAdView(getContext(), null, null);
                createAdViews();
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
        isNotifyShown = false;
        isNotifyAdView = false;
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
    }
    private static final String TAG = SMAdPlacement.class.getSimpleName();
    /**
     * Set by the peek and refresh methods that take a Drawable or layout id. It is separate from
     * containerBinding, which is the flag that createAdView, notifyAdEvent and the panorama setup
     * read.
     */
    private boolean isContainerBinding = false;
    private long viewStartTime = 0L;
    private long viewEndTime = 0L;
    private long viewDuration = 0L;
    private boolean[] videoQuartileFired = new boolean[5];

    public SMAdPlacement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
    }

    /**
     * adView is bound for display and large-card formats. adViewLayoutTag names a layout resource
     * whose id goes to the native binders, or 0 when the tag is empty or unknown. A configured
     * app-install layout replaces adView for app-install ads.
     */
    public View getAdForContainer(final ViewGroup mainContainer, final View adView, String adViewLayoutTag) {
        if (mCurrentSMAd == null) {
            Map<String, String> extraAttrArray = new HashMap<>();
            extraAttrArray.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, extraAttrArray);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }
        mMainContainer = mainContainer;
        adBound = false;
        isVideoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Inflate view only if not large card or display ad. Otherwise we do not need to inflate at this point
        if (!isLargeCard) {
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(adView, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(adView, 0);
                } else {
                    adContentView = bindDisplayAd(adView, 0);
                }
            } else {
                adContentView = createAdView(getContext(), null, null);
                createAdViews();
            }
        } else {
            int layoutTagId =  !TextUtils.isEmpty(adViewLayoutTag) ? getContext().getResources().getIdentifier(adViewLayoutTag, "layout", getContext().getPackageName()) : 0;
            View adInflateView = adView;
            if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0 ) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                adInflateView = inflater.inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
            }
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(adInflateView, layoutTagId);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(adInflateView, layoutTagId);
            } else {
                adContentView = bindLargeCardAd(adInflateView, layoutTagId);
            }
        }
        adBound = true;
        return adContentView;
    }

    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, final Drawable sponsoredDrawable) {
        return peekAdForContainer(mainContainer, smAd, false, null, sponsoredDrawable);
    }

    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, final View adView, final Drawable sponsoredDrawable) {
        return peekAdForContainer(mainContainer, smAd, false, adView, sponsoredDrawable);
    }

    /**
     * Binds smAd once, while there is no content yet. Later calls return the current content
     * unless refresh is set, which swaps the ad through refreshAdForContainer. Inline non-display
     * ads use sponsoredDrawable as the peek header background and start paused with a scheduled
     * position refresh.
     */
    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, boolean refresh,
                                   final View adView, final Drawable sponsoredDrawable) {
        if (adContentView == null && smAd != null) {
            mCurrentSMAd = smAd;
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
            adBound = false;
            isVideoAd = mCurrentSMAd.isVideoAd(true);
            dmAd = mCurrentSMAd.isDMAd();
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            collectionMoments = isCollectionMoments;
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();
            // Inflate view only if not large card or display ad. Otherwise we do not need to inflate at this point
            if (!isLargeCard) {
                if (isDisplayAd) {
                    if (isGAMAd) {
                        adContentView = bindGAMDisplayAd(adView, 0);
                        bindDisplayWebViewScrollListener();
                    } else if (isTaboolaAd) {
                        adContentView = bindTaboolaClassicAd(adView, 0);
                    } else {
                        adContentView = bindDisplayAd(adView, 0);
                    }
                } else {
                    isContainerBinding = true;
                    adContentView = createAdView(getContext(), sponsoredDrawable, null);
                    createAdViews();
                    pauseAdPlayback();
                    schedulePeekAd();
                }
            } else {
                isContainerBinding = false;
                if (isGAMAd) {
                    adContentView = bindGAMNativeAd(adView, 0);
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaNativeAd(adView, 0);
                } else {
                    adContentView = bindLargeCardAd(adView, 0);
                }
            }
            adBound = true;
        } else if (refresh) {
            return refreshAdForContainer(smAd, adView, sponsoredDrawable);
        }
        return adContentView;
    }
    
    /**
     * Works like the View-taking refresh, but each binder gets a fresh inflation of layoutResId,
     * and inline non-display ads use it as their card layout. It requires a bound placement. A
     * null or identical ad returns the current content.
     */
    public View refreshAdForContainer(final SMAd smAd, @LayoutRes int layoutResId, final Drawable sponsoredDrawable) {
        boolean isWasGAMAd = isGAMAd;
        boolean isWasTaboolaAd = isTaboolaAd;
        if (!adBound) {
            // Reused should be in a bound state already
            return null;
        }

        if (mCurrentSMAd == smAd || smAd == null) {
            return adContentView;
        } else {
            mCurrentSMAd = smAd;
        }
        isVideoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
        isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        collectionMoments = isCollectionMoments;
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        if (isWasGAMAd) {
            destroyDisplayWebView();
        }

        if (isWasTaboolaAd) {
            clearTaboolaUnit();
        }

        adContentView = null;
        adBound = false;
        // Inflate view only if not large card. Otherwise we do not need to inflate at this point
        if (!isLargeCard) {
            isContainerBinding = true;
            if (isDisplayAd) {
                if (isGAMAd) {
                    // The layout is inflated without attaching it, so the binder receives the
                    // inflated card itself.
                    adContentView = bindGAMDisplayAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
                } else {
                    adContentView = bindDisplayAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
                }
            } else {
                adContentView = createAdView(getContext(), sponsoredDrawable, layoutResId);
                createAdViews();
            }
            // isContainerBinding was set just above for inline ads, so they always pause and
            // schedule their refresh here.
            if (isContainerBinding) {
                pauseAdPlayback();
                schedulePeekAd();
            }
        } else {
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
            } else {
                adContentView = bindLargeCardAd(LayoutInflater.from(getContext()).inflate(layoutResId, mMainContainer, false), 0);
            }
        }
        adBound = true;
        isNotifyShown = false;
        isNotifyAdView = false;
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
        return adContentView;
    }

    public enum AdViewLayoutTag {
        LARGE_CARD_CAROUSEL_TYPE
    }

    // Gesture listener
    class AdGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        /**
         * Every callback returns true so the detector keeps receiving the gesture. Only a
         * confirmed single tap acts: it calls the listener directly with AD_CLICKED, bypassing the
         * large-card and container-binding check in notifyAdEvent. A double tap therefore produces
         * no click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // This is only triggered for single tap that is not some part of a double tap as when triggered.
            WeakReference listenerRef = SMAdPlacement.getAdEventListenerRef(SMAdPlacement.this);
            Object listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                ((onAdEventListener) listener).onAdClicked(AdEvent.AD_CLICKED);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) { }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) { }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }
    }

    public interface pausedAdClickListener {
        void pausedAdClicked();
    }

}
