/*
 * Decides what fills one ad slot in a feed: a hide overlay, a promotion, a display ad or a
 * sponsored-moments ad taken from the shared SMAdFetcher under adUnitString. Constructors store
 * the configs, start a fetch when a placement config is present and pass promotion or display
 * configs to the singleton managers. bindNextAvailableAd runs on each bind: it checks the hidden
 * flag, picks one source, builds a fresh placement object, then either puts the returned view in
 * the container or collapses the container to 0x0 and GONE. onAdHide sets adHidden, which turns
 * every later bind into the overlay.
 */
package com.quatador.mobile.ads.sponsoredmoments.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdConfig;
import com.quatador.mobile.ads.sponsoredmoments.display.manager.DisplayAdManager;
import com.quatador.mobile.ads.sponsoredmoments.display.placement.DisplayPlacement;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig;
import com.quatador.mobile.ads.sponsoredmoments.promotions.manager.PromotionManager;
import com.quatador.mobile.ads.sponsoredmoments.promotions.placement.PromotionPlacement;
import com.quatador.mobile.ads.sponsoredmoments.promotions.placement.PromotionPlacementCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

public class PlacementManager implements SMAdPlacementConfig.ISMAdPlacementCallback {
    private static final String TAG = StreamAdPlacementManager.class.getSimpleName();
    /**
     * Null unless the display-ad constructor received one; when set, display ads are chosen
     * whenever the promotion branch is not taken.
     */
    private DisplayAdConfig displayAdConfig;
    private SMAdPlacementConfig adPlacementConfig;
    /**
     * Null unless a promotion-taking constructor received one; without it, no promotion is built
     * in either bind path.
     */
    private PromotionConfig promotionConfig;
    /**
     * Replaced on each display bind, so only the latest placement is referenced.
     */
    private DisplayPlacement displayPlacement;
    private PromotionPlacement promotionPlacement;
    /**
     * Applied only to placements built in getPromotionForContainer.
     */
    private PromotionPlacementCallback promotionPlacementCallback;

    /**
     * Key for every SMAdFetcher call; comes from the placement config or straight from the third
     * constructor.
     */
    private String adUnitString;
    /**
     * Left at 0 by the first two constructors until setAdQueueLimit is called.
     */
    private int adQueueLimit;

    private Context context;
    /**
     * Set by onAdHide and never reset here, so a hide lasts for the life of this manager.
     */
    private boolean adHidden = false;
    /**
     * Last subscription view from getPromotionForContainer; it survives between calls, so an
     * overlay-mode call can still return an earlier view.
     */
    private View promotionView = null;
    /**
     * Screen height in pixels, set only when a placement config reaches the first two
     * constructors; 0 means sponsored ads wrap their content.
     */
    private int containerHeight;
    /**
     * The three layouts are used only for large-card ads; a value of 0, as the first two
     * constructors set, disables that layout.
     */
    @LayoutRes
    private final int defaultLayoutRes;
    @LayoutRes
    private final int carouselLayoutRes;
    @LayoutRes
    private final int videoLayoutRes;

    /**
     * Constructor for sending promotion
     * @param context context
     * @param placementConfig configuration
     * @param promotionConfig promotion config
     */
    public PlacementManager(Context context, SMAdPlacementConfig placementConfig, PromotionConfig promotionConfig) {
        this.context = context;
        this.defaultLayoutRes = 0;
        this.carouselLayoutRes = 0;
        this.videoLayoutRes = 0;
        // Without a placement config, no fetch runs and containerHeight stays 0.
        if (placementConfig != null) {
            this.adPlacementConfig = placementConfig;
            DisplayMetrics metrics = MiscUtils.getDisplayMetrics(context);
            this.containerHeight = metrics.heightPixels;
            adUnitString = adPlacementConfig.getAdUnitString();
            // adQueueLimit is still 0 at this point, since this constructor has no limit
            // parameter.
            fetchAds();
        }

        if (promotionConfig != null) {
            this.promotionConfig = promotionConfig;
            // Hands the config to the shared PromotionManager singleton.
            PromotionManager.INSTANCE.initWithConfig(promotionConfig);
        }
    }

    /**
     * Constructor for sending display ad
     * @param context context
     * @param placementConfig configuration
     * @param displayAdConfig display ad config
     */
    public PlacementManager(Context context, SMAdPlacementConfig placementConfig, DisplayAdConfig displayAdConfig) {
        this.context = context;
        this.defaultLayoutRes = 0;
        this.carouselLayoutRes = 0;
        this.videoLayoutRes = 0;
        if (placementConfig != null) {
            this.adPlacementConfig = placementConfig;
            DisplayMetrics metrics = MiscUtils.getDisplayMetrics(context);
            this.containerHeight = metrics.heightPixels;
            adUnitString = adPlacementConfig.getAdUnitString();
            fetchAds();
        }

        if (displayAdConfig != null) {
            this.displayAdConfig = displayAdConfig;
            // Hands the config to the shared DisplayAdManager singleton.
            DisplayAdManager.INSTANCE.initWithConfig(displayAdConfig);
        }
    }

    public PlacementManager(Context context, @LayoutRes int defaultLayoutRes, @LayoutRes int carouselLayoutRes, @LayoutRes int videoLayoutRes,
                            String adUnit, int queueLimit, PromotionConfig promotionConfig) {
        this.context = context;
        this.defaultLayoutRes = defaultLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = videoLayoutRes;
        this.adUnitString = adUnit;
        // Registers this manager as the placement callback, which is what lets onAdHide set
        // adHidden.
        this.adPlacementConfig = new SMAdPlacementConfig.Builder()
                .setAdUnitString(adUnitString)
                .setAdPlacementCallback(this)
                .createAdPlacementConfig();
        // Set before fetchAds so the first fetch uses the given limit.
        this.adQueueLimit = queueLimit;
        fetchAds();
        if (promotionConfig != null) {
            this.promotionConfig = promotionConfig;
            PromotionManager.INSTANCE.initWithConfig(promotionConfig);
        }
    }

    /**
     * Takes the next ad for the unit with no position or queue limit, letting the fetcher refill
     * as needed.
     */
    public SMAd getNextAd() {
        return SMAdFetcher.getInstance().getAdAndFetchIfNeeded(adUnitString);
    }

    /**
     * smAd may be null, and convertView may be swapped for an inflated layout or cleared before
     * the placement uses it.
     */
    public void bindNextAvailableAd(ViewGroup adContainer, int position, View convertView, SMAd smAd) {
        // A hidden slot shows only the overlay, so every other source is skipped.
        if (showHideOverlayIfNeeded(adContainer, position)) {
            return;
        }

        boolean hasPromotion = false;
        boolean hasDisplayAd = false;

        // Promotion wins when ads cannot be shown on a non-display unit; without a promotion config
        // the container is left as it was. Otherwise a display config, if present, is used.
        if (!SMAdManager.getInstance().canAdBeShown(adPlacementConfig) && !SMAdManager.getInstance().isDisplayAdUnit(adPlacementConfig.getAdUnitString())) {
            if (promotionConfig == null) {
                return;
            }
            hasPromotion = true;
        } else if (displayAdConfig != null) {
            hasDisplayAd = true;
        }

        // An ad is taken here only when ads may be shown and none was passed in; it is used only
        // if neither a promotion nor a display ad was chosen.
        if (adPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(adPlacementConfig)) {
            if (smAd == null) {
                smAd = getNextAd(position, false);
            }
        }

        View adView = null;

        // Each branch builds a new placement and, on success, replaces the container's children
        // with full-width, wrap-content params; on null it collapses to 0x0 and GONE so the row
        // takes no space.
        if (hasPromotion) {
            if (promotionConfig != null) {
                promotionPlacement = new PromotionPlacement(context);
                promotionPlacement.initWithConfig(promotionConfig);
                adView = promotionPlacement.getSubscriptionForContainer(adContainer);
            }

            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                adContainer.addView(adView);
            } else {
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                adContainer.setVisibility(View.GONE);
            }
        } else if (hasDisplayAd) {
            if (displayAdConfig != null) {
                displayPlacement = new DisplayPlacement(context);
                displayPlacement.initWithConfig(displayAdConfig);
                adView = displayPlacement.getDisplayAdForContainer(adContainer);
            }

            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                adContainer.addView(adView);
            } else {
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                adContainer.setVisibility(View.GONE);
            }
        } else if (smAd != null) {
            // Position goes on the shared config before init reads it.
            adPlacementConfig.setAdPosition(position);
            SMAdPlacement adPlacement = new SMAdPlacement(adContainer.getContext());
            adPlacement.init(adPlacementConfig);
            // Large-card layouts are tried in order: carousel, then video, then default, the
            // default only when no convertView came in; a layout id of 0 is skipped. Example: a
            // large-card video ad with videoLayoutRes 0 and a non-null convertView matches no
            // branch and keeps convertView.
            if (smAd instanceof GraphicalLargeCardAd && ((GraphicalLargeCardAd) smAd).isLargeCardCarousel() && carouselLayoutRes != 0) {
                convertView = LayoutInflater.from(adContainer.getContext()).inflate(carouselLayoutRes, adContainer, false);
            } else if (smAd instanceof GraphicalLargeCardAd &&
                    (SMAdManager.getInstance().isNativeAdProvidersEnabled() ?
                            MiscUtils.isVideoAd(smAd.getSMNativeAd(), true) : MiscUtils.isVideoAd(smAd.getYahooAdUnit(), true)) && videoLayoutRes != 0) {
                convertView = LayoutInflater.from(adContainer.getContext()).inflate(videoLayoutRes, adContainer, false);
            } else if (smAd instanceof GraphicalLargeCardAd && convertView == null && defaultLayoutRes != 0) {
                convertView = LayoutInflater.from(adContainer.getContext()).inflate(defaultLayoutRes, adContainer, false);
            } else if (!(smAd instanceof GraphicalLargeCardAd)) {
                // Non-large-card ads get no reusable view, so the placement builds its own.
                convertView = null;
            }
            adView = adPlacement.loadAdForContainer(adContainer, smAd, false, convertView);


            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                // Sponsored-moments ads get the fixed screen-height container when one was set,
                // otherwise they wrap their content like promotions and display ads.
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        containerHeight != 0 ? containerHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
                adContainer.addView(adView);
            } else {
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                adContainer.setVisibility(View.GONE);
            }
        } else {
            // Fallback when no source produced anything; it does nothing if promotionConfig is
            // null, leaving the container as it was.
            getPromotionForContainer(adContainer, null);
        }
    }

    /**
     * Returns true when the slot is hidden, so the caller stops; the overlay is inflated only if
     * its id is not already inside, so rebinding the same container does not duplicate it. When
     * not hidden, it restores full-width, wrap-content params, undoing an earlier 0x0 collapse.
     */
    private boolean showHideOverlayIfNeeded(ViewGroup container, int position) {
        if (adHidden) {
            if (container.findViewById(R.id.fb_ad_hide_container) == null) {
                container.removeAllViews();
                // With a null parent, the overlay root's XML layout params are not applied; the
                // container's height is set below instead.
                View ad_hide_view = LayoutInflater.from(context).inflate(R.layout.fb_r_hide_ad_overlay, null);
                container.addView(ad_hide_view);
                // Edits the existing LayoutParams in place, so the container must already have
                // params; requestLayout applies the new height.
                container.getLayoutParams().height = adPlacementConfig.getAdHideLayoutHeight();
                container.requestLayout();
            }
            return true;
        } else {
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return false;
    }

    /**
     * Clears the fetcher's position map for this unit so positions can get new ads, then refills.
     */
    public void refreshAds() {
        SMAdFetcher.getInstance().clearAdUnitPositionMap(adUnitString);
        fetchAds();
    }

    /**
     * Asks the fetcher for the ad at this position, bounded by adQueueLimit, with skipCache passed
     * through unchanged.
     */
    public SMAd getNextAd(int position, boolean skipCache) {
        return SMAdFetcher.getInstance().getNextAdForAdUnitForPosition(adUnitString, adQueueLimit, position, skipCache);
    }

    public void fetchAds() {
        // Uses the limit current at call time, so setAdQueueLimit affects only later fetches.
        SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
    }

    public void setAdQueueLimit(int adQueueLimit) {
        this.adQueueLimit = adQueueLimit;
    }

    /**
     * Must be set before getPromotionForContainer to take effect; placements built in
     * bindNextAvailableAd never receive it.
     */
    public void setCallback(PromotionPlacementCallback callback) {
        promotionPlacementCallback = callback;
    }

    /**
     * Without overlayContainer, shows the subscription promotion inside container; with one, asks
     * for an overlay banner and collapses container. Returns promotionView, which may be left over
     * from an earlier call, or null if none was ever built.
     */
    public View getPromotionForContainer(@NonNull ViewGroup container, ViewGroup overlayContainer) {
        if (promotionConfig != null) {
            promotionPlacement = new PromotionPlacement(context);
            if (promotionPlacementCallback != null) {
                promotionPlacement.setPlacementCallback(promotionPlacementCallback);
                // The placement is added as a fetch listener only when a callback exists.
                PromotionManager.INSTANCE.addPromoFetchListener(promotionPlacement);
            }

            promotionPlacement.initWithConfig(promotionConfig);

            if (overlayContainer == null) {
                promotionView = promotionPlacement.getSubscriptionForContainer(container);
            } else {
                promotionPlacement.getOverlayBannerPromotion(container, overlayContainer);
            }

            // In overlay mode the container is always collapsed to 0x0 and GONE.
            if (promotionView != null && overlayContainer == null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(promotionView);
            } else {
                container.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                container.setVisibility(View.GONE);
            }
        }

        if (promotionView != null) {
            return promotionView;
        }

        return null;
    }

    /**
     * Of the callback events, only onAdHide has an effect; ready, error, ad-free and premium are
     * ignored.
     */
    @Override
    public void onAdReady() {
        // no-op
    }

    @Override
    public void onAdError(int errorEvent) {
        // no-op
    }

    /**
     * Nothing is rebound here; the overlay appears at each container's next bindNextAvailableAd.
     */
    @Override
    public void onAdHide() {
        this.adHidden = true;
    }

    /**
     * The item view must be a FrameLayout, or the cast in the constructor throws
     * ClassCastException.
     */
    public static class StreamAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout viewHolderContainer;

        public StreamAdViewHolder(View itemView) {
            super(itemView);
            viewHolderContainer = (FrameLayout) itemView;
        }
    }

    @Override
    public void onGoAdFree() {
        // no-op
    }

    @Override
    public void onGoPremium() {
        //no-op
    }

}
