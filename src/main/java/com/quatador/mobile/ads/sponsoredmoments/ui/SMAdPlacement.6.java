package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdDeal;
import com.quatador.mobile.ads.sponsoredmoments.deals.SMAdsPromotions;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.touchpoint.TouchPointController;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMExpandAdHelper;
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMAdViewFactory;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideBlurTransformation;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders a given SMAd into a given container.
 */
public class SMAdPlacement extends AbstractBaseAdPlacement  implements GAMUtils.GamAdPlaceholderListener {

    private static final String logTag2 = SMAdPlacement.class.getSimpleName();

    public enum AdLayoutType {
        SPONSORED_MOMENTS,
        LARGE_CARD,
        LARGE_CARD_CAROUSEL,
        DISPLAY_AD_CARD
    }

    /**
     * Both dimensions are read once when the field initialisers run and do not follow later
     * rotation or resizing.
     */
    private final int screenWidth = MiscUtils.getDisplayMetrics(getContext()).widthPixels;
    private final int screenHeight = MiscUtils.getDisplayMetrics(getContext()).heightPixels;
    private View expandedAdView;

    private PlayableMomentsAdHelper playableMomentsAdHelper;
    private SMAdFetcherOptions fetcherOptions;
    private SMAdPlacementOptions placementOptions;
    private boolean isVideoAd;
    private boolean dmAd;
    private boolean is360Ad;
    private boolean isPlayableMomentsAd;
    private boolean isLargeCard;
    private boolean isHtml3dAd;
    private boolean isNativeUpgrade;
    private boolean collectionMoments;

    private View adContentView;

    private boolean adBound = false;
    private Handler handler = new Handler();
    private boolean containerBinding = false;

    private WeakReference<onAdEventListener> adEventListenerRef = null;
    private String adKey;
    private long startTimeMillis = 0L;
    private long endTimeMillis = 0L;
    private int currentIndex = 0;
    private double adScaleFactor = 0;
    private boolean[] adEventFlags = new boolean[5];
    private WeakReference<Context> contextRef;


    private boolean displayAd;
    private boolean gamAd;

    private boolean isTaboolaAd;


    @Nullable
    protected View bindTaboolaClassicAd(View view , @LayoutRes int layoutResId) {
        // A supplied view is returned unchanged without binding. A layoutResId of 0 selects the
        // default layout.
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
            Log.e(logTag2, "Error in inflating view " + e.getMessage());
        }

        return null;
    }

    protected View bindTaboolaNativeAd(View view, @LayoutRes int layoutResId) {
        if (layoutResId == 0) {
            layoutResId = R.layout.taboola_linearlayout_default;
        }
        // A supplied view is bound in place of inflating a new one. Inflation does not attach to
        // mMainContainer, which is passed only for layout params.
        return SMAdViewFactory.Companion.createTaboolaNativeAdView(contextRef.get())
                .bind(mMainContainer, mCurrentSMAd,
                        view == null ?  LayoutInflater.from(contextRef.get()).inflate(layoutResId, mMainContainer, false) : view);
    }

    @Override
    protected void closeAdInContainer() {
        // This acts only when the ad is expandable and an expanded view is held. It removes that
        // view and makes the normal content visible again.
        if(mCurrentSMAd.isExpandableAd() && expandedAdView!=null){
            mMainContainer.removeView(expandedAdView);
            expandedAdView=null;
            adContentView.setVisibility(View.VISIBLE);
            requestLayout();
        }
    }

    private GestureDetector gestureDetector;

    public void expandAd(final int posindex){
        // Large-card ads are never expanded here, and expansion also requires containerBinding to
        // be true.
        if (!mCurrentSMAd.getIsLargeCard()) {
            if (containerBinding)
                (new SMExpandAdHelper(contextRef.get(), mCurrentSMAd, posindex, mSMAdPlacementConfig)).expandAd();
        }
    }

    @Override
    protected View expandAdInContainer(@LayoutRes int layoutResId) {
        // This local variable is what gets returned. The content view is hidden only when the
        // large-card bind produced a view.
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

        // With refill enabled, the fetcher may start a new fetch for this ad unit; otherwise only
        // an already available ad is taken.
        if (mSMAdPlacementConfig.enableRefillAdIfBelowLimit()) {
            ad = SMAdFetcher.getInstance().getAdAndFetchIfNeededWithFetcherOptions(adUnitIdString, fetcherOptions);
        } else {
            ad = SMAdFetcher.getInstance().getAdIfAvailable(adUnitIdString);
        }

        // A null ad leaves mCurrentSMAd and every flag at their previous values.
        if (ad != null) {
            mCurrentSMAd = ad;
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

            if (is360Ad) {
                checkPanoImageDownloaded(mCurrentSMAd);
            } else {
                // Non-360 ads get past this point only when hasLongCountDown() is true; otherwise
                // this method sets the fields and returns without notifying.
                if (hasLongCountDown()) {
                    // Assets are prefetched only when the config enables it and the manager's
                    // prefetch limit is above 0. The start time is passed along with the ad.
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

    public View getAdForContainer(ViewGroup mainContainer) {
        // When no ad has been taken yet, this logs a missing-ad telemetry event with the ad unit
        // string and returns null instead of binding anything.
        if (mCurrentSMAd == null) {
            Map<String, String> errorParamMap = new HashMap<>();
            errorParamMap.put("adUnitString",getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, errorParamMap);
            Log.d(logTag2, "SMAd object is not available when calling getAdForContainer()");
            return null;
        } else {
            mMainContainer = mainContainer;
            // adBound stays false while binding and becomes true only afterwards, even if the
            // chosen bind method returned null.
            adBound = false;
            // These flags are re-read from the current ad so binding follows it, not values left
            // over from an earlier getAdAndDoCallback().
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
                        adContentView = createTaboolaClassicAdView();
                    } else {

                        adContentView = bindDisplayAd(null, 0);
                    }

                } else {
                    adContentView = createAdView(getContext(), null, null);
                    // createAdViews() runs after createAdView() has produced the content view.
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



    public int getAdHeight() {
        // Large cards size to their content. Every other layout takes the full screen height
        // captured at construction.
        return isLargeCard ? ViewGroup.LayoutParams.WRAP_CONTENT : screenHeight;
    }

    public AdLayoutType getAdLayoutType() {
        // DISPLAY_AD_CARD is never returned here.
        AdLayoutType adLayoutType = AdLayoutType.SPONSORED_MOMENTS;
        if (isLargeCard) {
            adLayoutType = AdLayoutType.LARGE_CARD;
            // The cast requires every large-card ad to be a GraphicalLargeCardAd.
            GraphicalLargeCardAd graphicLargeCardAd = (GraphicalLargeCardAd)mCurrentSMAd;
            if (graphicLargeCardAd.isCarousel()) {
                adLayoutType = AdLayoutType.LARGE_CARD_CAROUSEL;
            }
        }
        return adLayoutType;
    }

    /**
     * The first matching flag wins, so, for example, a dynamic moments ad that is also large card
     * reports DYNAMIC_MOMENTS. VIDEO_AD is never returned here.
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

    public enum AdType {
        DYNAMIC_MOMENTS,
        VIDEO_AD,
        IMAGE_AD,
        AD_360,
        PLAYABLE_MOMENTS,
        LARGE_CARD_AD,
        HTML_3D,
        NATIVE_UPGRADE,
        COLLECTION_AD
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
        int adDealsCount = 0;
        boolean hasDealTextView = false;
        if (adView == null) return;

        TextView subtitle = adView.findViewById(R.id.tv_large_card_ad_subtitle);


        // handle deal ad
        SMAdDeal firstDeal;
        // Only the first valid promotion is used; any others are ignored.
        if (adsPromotions != null && ((firstDeal = adsPromotions.getFirstValidAdPromotion()) != null)) {
            if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_MONEY_OFF.getAdDealType())
                    || firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_PERCENT_OFF.getAdDealType())) {

                TextView dealTextView = adView.findViewById(R.id.tv_large_card_deal_textview);

                if (dealTextView != null && !TextUtils.isEmpty(firstDeal.getDealValue())) {
                    dealTextView.setVisibility(View.VISIBLE);
                    ++adDealsCount;
                    hasDealTextView = true;
                    if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_MONEY_OFF.getAdDealType())) {
                        // The currency display is prefixed, so "$" and "10" give "$10 OFF".
                        dealTextView.setText(firstDeal.getCurrencyDisplay() + firstDeal.getDealValue() + " OFF");
                    } else {
                        // A percent sign is added only if the value lacks one, so both "25" and
                        // "25%" show as "25% OFF".
                        String percentSign = (firstDeal.getDealValue().contains("%") ? "" : "%");
                        dealTextView.setText(firstDeal.getDealValue() + percentSign + " OFF");
                    }
                }
            }
            // handle strike price
            if (firstDeal.getSMAdDealType().getAdDealType().equals(SMAdDeal.SMAdDealType.AD_DEAL_STRIKE_PRICE.getAdDealType()) || firstDeal.hasStrikePrice()) {
                TextView currentPriceTextView = adView.findViewById(R.id.tv_large_card_ad_deal_strike_price);
                TextView  oldPriceTextView = adView.findViewById(R.id.tv_large_card_ad_deal_struck_price);
                String strikeprice = firstDeal.getStrikePrice();

                if (currentPriceTextView != null && oldPriceTextView != null && !TextUtils.isEmpty(strikeprice)) {
                    ++adDealsCount;
                    if (subtitle != null)
                        subtitle.setVisibility(View.GONE);
                    oldPriceTextView.setVisibility(View.VISIBLE);
                    currentPriceTextView.setVisibility(View.VISIBLE);
                    // The strike price holds "old|current". For example, "20|15" with currency
                    // display "$" shows a struck-through "$20" and a current "$15".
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
                // The set is cloned from the live layout so that applyTo() keeps every other
                // constraint and drops only the countdown text's start anchor.
                if (hasDealTextView) { // readjust countdown position
                    ConstraintSet constraintSet = new ConstraintSet();
                    // This cast requires the countdown container in every large-card layout to be
                    // a ConstraintLayout.
                    ConstraintLayout constraintLayout = (ConstraintLayout)adCountDownContainer;

                    constraintSet.clone(constraintLayout);
                    constraintSet.clear(R.id.tv_large_card_countdown_textview,ConstraintSet.START);
                    constraintSet.applyTo(constraintLayout);
                }

                TextView countdownTextView = adCountDownContainer.findViewById(R.id.tv_large_card_countdown_textview);
                ImageView imageView = adCountDownContainer.findViewById(R.id.iv_large_card_countdown_imageview);
                if (countdownTextView != null) {
                    showLargeCardCountdown(adCountDownContainer, imageView, countdownTextView, longCountdownEndTime);

                    // A shown countdown hides the subtitle, even if a custom deal just set its
                    // text.
                    if (subtitle != null)
                        subtitle.setVisibility(View.GONE); // we don't show subtitle
                }
            }
        }

        // adDealsCount counts the deal label, strike price and custom subtitle. A countdown alone
        // does not hide the call to action.
        if (adDealsCount > 0) {
            TextView callToActionTextView;
            // we don't need CTA with deal.
            if ((adView != null) && (callToActionTextView = adView.findViewById(R.id.tv_large_card_ad_cta)) != null)
                callToActionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideAdInContainer() {

        if (!mCurrentSMAd.getIsLargeCard()) {
            // The parent is used first, with mMainContainer as the fallback. If neither exists,
            // nothing is removed or shown.
            ViewGroup adContainer = (ViewGroup) getParent();
            if (adContainer == null) {
                adContainer = mMainContainer;
                if (adContainer == null) {
                    return;
                }
            }
            removeAllViews();
            setOnClickListener(null);
            // Horizontal placements using layout params show a blurred copy of the ad image. All
            // others show the hide overlay with the configured hide height.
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
            // For large cards the whole main container is cleared and replaced by the overlay.
            mMainContainer.removeAllViews();
            final View view = View.inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null);
            if (view != null) {
                mMainContainer.addView(view);
                mMainContainer.getLayoutParams().height = getSMAdPlacementConfig().getAdHideLayoutHeight();
                requestLayout();
            }
        }
    }

    public void hideImageViewInContainer(final ViewGroup adContainer) {
        final View masterView = View.inflate(contextRef.get(), R.layout.smad_card, null);
        final SMTouchPointImageView portraitImageView = (SMTouchPointImageView) masterView.findViewById(R.id.sponsored_moments_image_only_ad);
        final RelativeLayout ctaLayoutSM = (RelativeLayout) masterView.findViewById(R.id.cta_layout);
        // Without layout params, nothing is added to the container.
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
                            // Touch points are placed on the first pre-draw, once the image view
                            // has its laid-out size to map the bitmap's real width and height
                            // against.
                            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    getViewTreeObserver().removeOnPreDrawListener(this);
                                    final TouchPointController touchPointController = new TouchPointController((SMTouchPointImageView) imageView, SMAdPlacement.this, mCurrentSMAd);
                                    touchPointController.setActualBitmapWidth(resource.getWidth());
                                    touchPointController.setActualBitmapHeight(resource.getHeight());
                                    touchPointController.displaytouchPoints();
                                    // Touch points get their own touch listener only when the
                                    // placement is not click-enabled.
                                    if (!isClickEnabled(SMAdPlacement.this)) {
                                        imageView.setOnTouchListener(touchPointController.getTouchListener());
                                    }
                                    // Returning false cancels this drawing pass.
                                    return false;
                                }
                            });

                        }
                    }
                }
            };
            GlideCustomTarget target = new GlideCustomTarget<>(portraitImageView, downloadedCallback);
            // Glide loads only for a context MiscUtils accepts. Otherwise the view is still added,
            // without the image.
            if (MiscUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(mCurrentSMAd.getPortraitImageUrl())
                        .transform(new GlideBlurTransformation(contextRef.get()))
                        .apply(getRequestOptions())
                        .into(target);
            }
            // The blurred image is shown at 70% opacity.
            masterView.setAlpha((float) 0.7);
            adContainer.addView(masterView);
            requestLayout();
        }
    }

}
