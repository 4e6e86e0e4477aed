package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedback;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackConfig;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackManager;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMDisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMEdgeToEdgeAd;
import com.quatador.mobile.ads.sponsoredmoments.store.SMAdSharedStore;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMAdViewFactory;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMGAMDisplayAdView;
import com.quatador.mobile.analytics.Config;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Placement that binds Sponsored Moments display ads and GAM display, edge-to-edge and native ads.
 * It routes taps to clicks, ad info, expansion and feedback menus.
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {


    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    private boolean isAutoplay = true;

    private SMAdPlacementOptions placementOptions;
    private SMMuteUnmuteButton muteButton;
    private boolean isLargeCard;
    private View adContentView;
    private View expandedAdView;

    private String adKey;
    private boolean isAdHidden = false;
    /**
     * Null until a listener is set. The listener is held weakly, so it can be collected while this
     * placement still exists.
     */
    private WeakReference<onAdEventListener> adEventListenerRef = null;

    private WeakReference<Context> contextRef;


    public enum AdEvent {
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }


    // SponsoredMoment display ad properties.

    private boolean[] visibilityFlags = new boolean[5];

    private SMGAMDisplayAdView gamDisplayAdView;

    private GAMUtils.GamAdStatus gamAdStatus = GAMUtils.GamAdStatus.LOADING;

    private boolean isLayoutEligible(final int layoutId) {
        // True only for layout id 20 while the waterfall is active and the ad is not hidden. Any
        // other id gives false.
        return isMMWaterfallActive() && (layoutId == 20) && !isAdHidden;
    }

    private void onAdClicked2(View view) {
        mCurrentSMAd.notifyClicked();
    }


    private static boolean dispatchTouchToParent(View view, MotionEvent event) {
        // Stops the parent from intercepting the rest of this gesture, then lets the view handle
        // the event itself. The view must be attached, since a detached view has no parent.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return view.onTouchEvent(event);
    }

    private boolean dispatchTouchToView(View  childView, MotionEvent event) {
        // The disallow request goes through this placement, not through childView's parent.
        requestDisallowInterceptTouchEvent(true);
        return childView.onTouchEvent(event);
    }


    private void showAdFeedbackMenu(View view) {

        AdFeedbackManager.AdFeedbackMenuVersion feedbackMenuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled() ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;

        // Advertise-with-us is always off in this menu. Each other option is on when either the
        // placement config or the global manager enables it. No ad data is passed to
        // submitFeedback.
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
        // The listener is set before submitting so feedback callbacks reach this placement.
        mAdFeedbackManager.setAdFeedbackListener(this);
        mAdFeedbackManager.submitFeedback();

    }


    private void handleAdClick(boolean isVideoAd,
                               boolean isPostTapEnabled,
                               boolean isCarousel,
                               ViewPager viewPager,
                               boolean isPencilAd,
                               boolean isSponsoredAd,
                               View view) {
        // Branches are exclusive and checked in order. A video ad without post-tap is only logged:
        // no click is reported and the listener gets no event, even for a carousel.
        if(isVideoAd && !isPostTapEnabled) {
            Log.w(logTag2, "video ad posttap won't be supported, no-op");
        }
        else if (isCarousel) {
            // Falls back to card 0 when there is no pager. If the pager is on its third card,
            // card_index is 2.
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
            // Pencil and sponsored taps only notify the listener. They never call notifyClicked or
            // log tracking.
            notifyAdEvent(AdEvent.SPONSORED_PENCIL_AD_CLICKED);
        }
        else if (isSponsoredAd) {
            notifyAdEvent(AdEvent.SPONSORED_AD_CLICKED);
        }
        else {
            // Ad params are refreshed before the click is reported, as in the carousel branch.
            updateAdParams();
            mCurrentSMAd.notifyClicked();
            notifyAdEvent(AdEvent.AD_CLICKED);
        }

    }

    private void onAdInfoTapFromIcon(View view) {
        TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, Config.EventTrigger.TAP, null);
        // The tap is logged even when there is no current ad. Only the ad notification needs one.
        if (mCurrentSMAd != null)mCurrentSMAd.notifyAdIconClicked();
    }




    private void expandAdFromLayout(final int expandButtonLayout, View view) {

        // A layout of 0 selects the default expandable layout.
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

    private void setSponsoredMomentsLastSeenTimeStamp(boolean isAdLevelFcapEnabled) {
        // Milliseconds since the epoch, stored per ad unit string. Exactly one of the two keys is
        // written, chosen by the ad-level frequency cap flag.
        long timeStamp = new Date().getTime();
        if (isAdLevelFcapEnabled) {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_mobile_moments_waterfall_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        } else {
            SMAdSharedStore.getInstance(getContext().getApplicationContext()).setLong("key_sponsored_moments_ad_last_seen_timestamp", mSMAdPlacementConfig.getAdUnitString(), timeStamp);
        }
    }

    private void setupGAMAdFeedbackBtn(View view) {
        ImageView feedbackButton = view.findViewById(R.id.display_ad_card_feedback_btn);
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(view1 -> showSimpleFeedbackMenu(view1));
        }
    }

    // Colors the GAM ad layout with the theme's placeholder color.
    private void setupGamPlaceholder(View view) {
        int colorGamPlaceholder;
        TypedValue typedValue = new TypedValue();
        // The context held weakly in contextRef must still be alive here.
        contextRef.get().getTheme().resolveAttribute(R.attr.colorGamPlaceholder, typedValue, true);
        final boolean isColor;
        // isColorType needs API 29. Older releases check the same color type range by hand.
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
        // The view must contain gam_display_ad_layout, or this lookup returns null and the call
        // throws.
        view.findViewById(R.id.gam_display_ad_layout).setBackgroundColor(colorGamPlaceholder);
    }

    private void onAdFeedbackButtonTapped(View view) {
        if (mCurrentSMAd != null) {
            AdFeedbackManager.AdFeedbackMenuVersion feedbackMenuVersion = SMAdManager.getInstance().isFeedbackHeaderEnabled() ? AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_HEADER : AdFeedbackManager.AdFeedbackMenuVersion.FB_MENU_V2;

            // Unlike showAdFeedbackMenu, this menu may offer advertise-with-us and passes the
            // current ad's data. Nothing happens when there is no current ad.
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
            // Native ad providers get the whole native ad. Otherwise the ad unit, feedback URLs
            // and advertiser id are passed one by one.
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
        // isAutoplay also stands for the mute state: true means the button is currently muted, so
        // a tap unmutes and clears it. It starts true, so the first tap unmutes.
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
     * Returns the raw weak reference, which is null when no listener was ever set.
     */
    static WeakReference getAdEventListenerRef(SMAdPlacement placement) {
        return placement.adEventListenerRef;
    }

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



    protected View bindDisplayAd(final View placementView, final @LayoutRes int layoutId) {

        View returnValue;

        // A layoutId of 0 picks the v2 or v1 card depending on the graphical style flag.
        final @LayoutRes int layoutRes = (layoutId == 0) ? (mSMAdPlacementConfig.getEnableGraphicalAdStyleV2() ? R.layout.display_ad_card_v2 : R.layout.display_ad_card_v1) : layoutId;
        // A supplied view is reused. Otherwise one is inflated without attaching, so the factory's
        // bind decides where it goes.
        final View tempView = (placementView != null) ? placementView : LayoutInflater.from(contextRef.get()).inflate(layoutRes, mMainContainer, false);

        returnValue = SMAdViewFactory.Companion.createAdView(contextRef.get()).bind(mMainContainer, mCurrentSMAd, tempView);

        // The button is looked up in the view returned by bind, not in tempView.
        final ImageView feedbackButton = returnValue.findViewById(R.id.display_ad_card_feedback_btn);
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(view -> showAdFeedbackMenu(view));
        }

        return returnValue;
    }

    protected View bindGAMDisplayAd(final View placementView, final @LayoutRes int layoutId) {

        View returnValue = null;

        final @LayoutRes int layoutRes = (layoutId == 0) ? R.layout.gam_display_ad_card_v1 : layoutId;

        // Any exception while inflating or binding is logged and swallowed, so callers must handle
        // a null return. Null is also returned when the ad is neither an SMGAMDisplayAd nor an
        // SMGAMEdgeToEdgeAd.
        try {
            final View tempView = (placementView != null) ? placementView : LayoutInflater.from(contextRef.get()).inflate(layoutRes, mMainContainer, false);
            if (mSMAdPlacementConfig.getEnableGamAdPlaceholder()) {
                setupGamPlaceholder(tempView);
            }

            if (mCurrentSMAd instanceof SMGAMDisplayAd) {
                //create SMGAMAdView for display ad
                gamDisplayAdView = SMAdViewFactory.Companion.createGAMDisplayAdView(contextRef.get(), placementOptions, gamAdStatus);
                returnValue = gamDisplayAdView.bind(mMainContainer, mCurrentSMAd, tempView);
                // adKey is only set for display ads. Binding an edge-to-edge ad leaves the
                // previous value in place.
                adKey = ((SMGAMDisplayAd) mCurrentSMAd).getGamAd().returnedAdSize;
            } else if (mCurrentSMAd instanceof SMGAMEdgeToEdgeAd) {
                //create SMEdgeToEdgeAdView for edge-to-edge display ad
                returnValue = SMAdViewFactory.Companion.createGAMEdgeToEdgeAdView(contextRef.get(), placementOptions).bind(mMainContainer, mCurrentSMAd, tempView);
            }

        } catch (Exception e) {
            String errorMessage = "Fail to inflate the SMGAMAdView with given layoutId" + e.getMessage();
            Log.e(logTag2,errorMessage);
        }

        return returnValue;

    }

    protected View bindGAMNativeAd(final View placementView, final @LayoutRes int layoutId) {

        final @LayoutRes int layoutRes = (layoutId == 0) ? R.layout.gam_native_test_ad : layoutId;
        // A layout inflated here must have a NativeAdView root or the cast throws. Unlike the GAM
        // display path, nothing here catches it. A supplied placementView is used without the
        // cast.
        final View tempView = (placementView != null) ? placementView : (NativeAdView) LayoutInflater.from(contextRef.get()).inflate(layoutRes,mMainContainer,false);

        return SMAdViewFactory.Companion.createGAMNativeAdView(contextRef.get()).bind(mMainContainer,mCurrentSMAd,tempView);

    }

}
