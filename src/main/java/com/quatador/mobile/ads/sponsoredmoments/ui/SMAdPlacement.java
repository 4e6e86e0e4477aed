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

/**
 * This class provides a container for displaying Sponsored Moments Ads.
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {

    public interface onVideoStatusListener {
        void onVideoFinish();

        void onVideoLoaded();

        void onVideoMuteUnmute(boolean muted);
    }

    public enum AdEvent {
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }

    public interface onAdEventListener {
        void onAdClicked(AdEvent event);

        void onAdClicked(AdEvent event, SMAd ad);
    }

    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    private View expandedAdView;
    /**
     * performance variables
     */
    public static final int PANO_DELAY_MILLIS = 2 * 1000;
    public static final int ASSET_DELAY_MILLIS = 1 * 1000;
    public static final double CAROUSEL_CARD_POSITION_OFFSET = 0.45;
    public static final int COUNTDOWN_DELAY_MILLIS = 1000;
    public static final int COUNTDOWN_DIFF_THRESHOLD = 300000;
    public static final int PORTRAIT_IMAGE_HEIGHT = 1280;
    public static final int PORTRAIT_IMAGE_HEIGHT_HIGH_RES = 1920;
    public static final int PORTRAIT_IMAGE_WIDTH = 720;
    /**
     * Screen size is read once when the placement is built and is not updated later, for example
     * on rotation.
     */
    private final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;

    public static final int GYRO_WATCHDOG_DELAY_MILLIS = 200;

    /**
     * content variables
     *
     */
    private boolean isAutoplay = true;
    private boolean adBound = false;
    private int maxRetries = 3;
    private int dwellCount = 0;
    /**
     * A Handler created without a Looper binds to the constructing thread, so this placement must
     * be built on a thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private double lastYLocation = 0f;
    private boolean isScrolling;
    private MediaPlayer mediaPlayer;
    private onVideoStatusListener videoStatusListener = null;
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
    private DMDynamicAdCreator dmAdCreator;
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
    private boolean containerBinding = false;
    private WeakReference<onAdEventListener> adEventListenerRef = null;
    private boolean adLoaded = false;
    private boolean is360Ad;
    private boolean displayAd;
    private boolean gamAd;
    private SMGAMDisplayAdView gamDisplayAdView;
    private boolean collectionMoments;
    private boolean isLargeCard;
    private Handler countdownHandler;
    private DwellTracker dwellTracker;
    private String adKey;
    private long adStartTime;
    private boolean isTaboolaAd;
    private boolean adFiftyPercVisible;
    private long dwellStartMillis = 0;
    private long lastFeedbackTime = 0L;

    private boolean isAttached;
    private boolean isNativeUpgrade;
    public static final int DWELL_NUM_SPLITS = 4;
    private long gamLoadStartTime = 0;
    private long lastRefreshTime = 0;
    private int currentIndex = 0;
    private double adScaleFactor = 0;
    /**
     * There is one more slot than the number of splits, so 4 splits give 5 flags.
     */
    private boolean[] visibilityFlags = new boolean[DWELL_NUM_SPLITS + 1];
    private GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;
    private boolean isHtml3dAd;

    private WeakReference<Context> contextRef;

    public SMAdPlacement(Context context) {
        super(context);
        // Only a weak reference to the context is kept for later use.
        contextRef = new WeakReference<>(context);
    }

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
     * Returning true consumes the touch so the rest of the gesture (move and up events) also
     * reaches the gesture detector; returning false would leave it only the first down event.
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
        // With no current ad there is nothing to report feedback on.
        if (mCurrentSMAd == null) {
            return;
        }
        AdFeedbackManager.AdFeedbackMenuVersion menuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled()
                ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER
                : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;
        // A new feedback manager is built on every tap, and each option is turned on if either the
        // placement config or the global manager enables it.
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
        // Native provider ads pass the native ad object; all other ads pass their feedback URLs
        // and advertiser id one by one.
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
        AdFeedbackManager.AdFeedbackMenuVersion menuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled()
                ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER
                : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;
        // This menu always hides the advertise-with-us option, and unlike the ad choices menu it
        // does not set negative feedback options or pass any ad data.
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
        // Only an ad that has not loaded is hidden this way; once adLoaded is set, the container
        // keeps its current layout.
        if (!adLoaded) {
            // Hide the placeholder by placing it out of the view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            // A negative bottom margin of one full screen height pushes the placeholder below the
            // visible area instead of removing it, so it keeps its place in the layout.
            layoutParams.bottomMargin = -1 * screenHeight;
            adContainer.setLayoutParams(layoutParams);
        }
    }

    private void notifyAdEvent(AdEvent event) {
        // Events are dropped unless the ad is a large card or the container binding flag is set,
        // and mCurrentSMAd must be non-null here.
        if (!mCurrentSMAd.getIsLargeCard() && !containerBinding) {
            return;
        }
        if (adEventListenerRef != null) {
            // Only the two sponsored click events are passed along with the ad itself; every other
            // event reaches the listener without it.
            if (event == AdEvent.SPONSORED_PENCIL_AD_CLICKED || event == AdEvent.SPONSORED_AD_CLICKED) {
                adEventListenerRef.get().onAdClicked(event, mCurrentSMAd);
            } else {
                adEventListenerRef.get().onAdClicked(event);
            }
        }
    }

    /**
     * Pauses the running 360, dynamic or playable moments ad.
     */
    private void pauseAdPlayback() {
        // Display ads have no playback, so nothing is paused for them.
        if (displayAd) {
            return;
        }
        // These ad types are checked in this order and only the first match is paused.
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
        if (panorama != null) {
            panorama.pausePanorama();
            // Both listeners are cleared first so the panorama's touch handling no longer runs;
            // only a plain click remains.
            touchPointImageView.setOnClickListener(null);
            touchPointImageView.setOnTouchListener(null);
            touchPointImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a paused panorama counts as an ad click only while the container
                    // binding flag is set.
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

    private void updateCountdown(Long countdownTimestamp,
                                 LinearLayout countdownContainer,
                                 TextView countdownText) {

        // While the sale time has not passed, the method posts one callback to itself each second;
        // once it passes, posting stops and the container is dimmed to half opacity for the final
        // display.
        if (countdownTimestamp >= System.currentTimeMillis()) {
            if (countdownHandler == null) {
                // A single handler is created lazily and shared by the normal and large card
                // countdowns.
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
        countdownContainer.setBackgroundColor(getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTimestamp)));
        countdownText.setBackgroundColor(getResources().getColor(AdsUIUtils.getCountdownBackgroundColor(countdownTimestamp)));
        String str = AdsUIUtils.convertCountdownTimeToDisplay(countdownTimestamp, getResources(), template);

        // The prefix, either the ad's own or the default string, is added only while counting
        // down; the expiration text is shown as it is.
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
        // Each tick schedules the next one 200 ms later, whichever branch runs, so after one call
        // the watchdog keeps running on this handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int yLocationOnScreen = MiscUtils.getYLocationOnScreen(SMAdPlacement.this);
                // The gyro is left alone while the user is touching the panorama or a hotspot is
                // open, so those modes are not paused by scrolling.
                if (panorama != null && !panorama.isInTouchMode()
                        && touchPointImageView != null && !touchPointImageView.isInHotspotMode()) {
                    // Any change in vertical screen position since the previous tick counts as
                    // scrolling, and the gyro stays paused until the position holds for a full
                    // tick.
                    if (lastYLocation == yLocationOnScreen) {
                        isScrolling = false;
                    } else {
                        isScrolling = true;
                    }
                    panorama.getGyroListener().setPaused(isScrolling);
                }
                // The position is recorded even when no panorama is present, so the first check
                // after one appears compares against a current value.
                lastYLocation = yLocationOnScreen;
                startGyroWatchdog();
            }
        }, GYRO_WATCHDOG_DELAY_MILLIS);
    }

    private void setupCountdown() {
        Long countdownTimestamp = mCurrentSMAd.getCountDownTime();
        // Dynamic ads and ads without a countdown time show no countdown at all.
        if (mCurrentSMAd.isDMAd() || countdownTimestamp == null) return;

        LinearLayout countdownContainer = findViewById(R.id.sm_countdown_container);
        TextView countdownText = findViewById(R.id.sm_countdown_textview);
        // Layouts that lack either countdown view are left unchanged.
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
        countdownText.setCompoundDrawables(
                MiscUtils.getVectorDrawable(getContext(), R.drawable.smad_countdown_clock, R.dimen.thirteen_dp),
                null,
                null,
                null);
        countdownText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.five_dp));

        updateCountdown(countdownTimestamp, countdownContainer, countdownText);
    }

}
