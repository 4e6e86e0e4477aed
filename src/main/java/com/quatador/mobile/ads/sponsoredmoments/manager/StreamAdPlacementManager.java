/*
 * Binds sponsored ads into the item containers of a RecyclerView for one ad unit and keeps that
 * unit's ads fetched through the shared SMAdFetcher and AdsServiceFetcher singletons. Each
 * constructor stores layouts and limits, builds a default placement config if none is given, and
 * starts a fetch at once. Ordinary units take ads from a queue, while Taboola stream units take
 * them from a map keyed by list position. A bind first checks hiddenPositions and
 * creativeIdByPosition, so a slot the user hid keeps an overlay until a different creative
 * arrives. Fetch and placement callbacks land here and are passed on to an optional caller
 * callback.
 */
package com.quatador.mobile.ads.sponsoredmoments.manager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.StreamAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

/**
 * Manages loading ads into RecyclerViews.
 * Takes a card, a carousel and a video layout at construction.
 */

public class StreamAdPlacementManager implements SMAdPlacementConfig.ISMAdPlacementCallback, SMAdPlacementConfig.ISMAdStreamPlacementCallback,
        StreamAdPlacement.StreamAdPlacementCallback, SMAdFetcher.ISMAdFetchListener, SMAdFetcher.ISStreamAdFetchListener {

    /**
     * Tag for the Log.i calls made by the callback methods below.
     */
    private static final String logTag = "StreamAdPlacementManager";

    /**
     * Caller hook for the queue path: onAdEnqueued forwards to onFetched, and onAdError(int,
     * String) forwards to onAdFetchError.
     */
    public interface StreamAdFetcherCallback {
        void onFetched(String adUnitString);
        void onAdFetchError(int error, String errorMessage);
    }
    /**
     * Caller hook for the stream path, fed by onStreamAdEnqueued, onInitialAdFetched and
     * onStreamAdError with an error type.
     */
    public interface StreamTaboolaAdFetcherCallback {
        void onFetched(String adUnitString, int position);
        void onInitialFetched(String adUnitString);
        void onAdFetchError(String errorMessage);
    }

    /**
     * Null unless the caller passed one, so each forward checks it first.
     */
    private StreamAdFetcherCallback fetcherCallback;
    private StreamTaboolaAdFetcherCallback taboolaFetcherCallback;
    private String adUnitString;
    private SMAdPlacementConfig adPlacementConfig;
    /**
     * Left at 0 by the constructors that take no intervals, and the min interval doubles as the
     * position of the first stream fetch.
     */
    private int taboolaMaxInterval = 0;
    private int taboolaMinInterval = 0;
    /**
     * Keeps addAdQueueListener to one call per instance, however often fetchAds runs.
     */
    private boolean fetchListenerRegistered;
    /**
     * Set by the first fetchStreamAds, so the listener stays registered with that first call's
     * position.
     */
    private boolean streamListenerRegistered;
    /**
     * Creative id last bound at each position, compared in applyAdHideState to decide whether a
     * hidden slot may show a new ad.
     */
    private HashMap<Integer, String> creativeIdByPosition = new HashMap<>();
    /**
     * Positions reported through onAdHide(int); refreshAds clears the set.
     */
    private HashSet<Integer> hiddenPositions = new HashSet<>();
    private Context context;

    @LayoutRes
    private int carouselLayoutRes;
    @LayoutRes
    private int cardLayoutRes;
    @LayoutRes
    private int videoLayoutRes;

    /**
     * Read on every fetch and lookup, so setAdQueueLimit changes only later calls.
     */
    private int adQueueLimit;

    @Override
    public String getAdUnitString() {
        return adUnitString;
    }

    /**
     * Returns true when the slot must stay hidden, meaning it is in hiddenPositions and inputAd is
     * null or has the recorded creative id; otherwise it resets the container to full width and
     * wrap height and returns false. Example: position 5 is hidden after creative A; a bind with a
     * null ad or with A keeps the overlay, while a bind with B removes 5 from the set and lets B
     * load. The check uses only the ad the caller passes, so a null inputAd keeps the slot hidden
     * even if the queue holds a new ad.
     */
    private final boolean applyAdHideState(@NonNull final ViewGroup container, final int position, @Nullable final SMAd ad) {
        if (hiddenPositions.contains(position)) {
            // Only unhide when we are going to show a NEW ad
            if (ad != null && !Objects.equals(creativeIdByPosition.get(position), ad.getCreativeId())) {
                // Leaving the set here means later binds at this position follow the normal path
                // again.
                hiddenPositions.remove(position);
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.requestLayout();
            } else {
                // show the hide overlay unless it is already there
                if (container.findViewById(R.id.fb_ad_hide_container) == null) {
                    // Old ad views are cleared before the overlay is added; the findViewById check
                    // above stops repeated binds from inflating it again.
                    container.removeAllViews();
                    final View adHideView = LayoutInflater.from(context).inflate(R.layout.fb_r_hide_ad_overlay, null);
                    container.addView(adHideView);
                }
                // Fresh layout params take the overlay height from the placement config, and the
                // container is made visible again in case an earlier bind collapsed it.
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adPlacementConfig.getAdHideLayoutHeight()));
                container.setVisibility(View.VISIBLE);
                container.requestLayout();
                // True makes bindNextAvailableAd return before any ad lookup or fetch for this
                // slot.
                return true;
            }
        } else {
            // A recycled container may still carry the overlay height or the 0x0 params from a
            // collapsed bind, so params are reset on every non-hidden bind.
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return false;
    }
    /**
     * Delegates with no config and no callback, so the default config is built and fetchAds runs.
     */
    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit) {
        // The null literals pick the eight-parameter constructor, which has a single overload with
        // this argument list.
        this(context, cardLayoutRes, carouselLayoutRes, videoLayoutRes, adUnitString, adQueueLimit, null, null);
    }

    /**
     * Same as above, but with a caller config.
     */
    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit,
                                     SMAdPlacementConfig adPlacementConfig) {
        this(context, cardLayoutRes, carouselLayoutRes, videoLayoutRes, adUnitString, adQueueLimit, adPlacementConfig, null);
    }

    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit,
                                     int taboolaMinInterval,
                                     int taboolaMaxInterval) {
        // The casts are required because two ten-parameter constructors differ only in the
        // callback type, and a bare null would be ambiguous; they pick the stream constructor with
        // no callback.
        this(context, cardLayoutRes, carouselLayoutRes, videoLayoutRes, adUnitString, adQueueLimit, (SMAdPlacementConfig) null, (StreamTaboolaAdFetcherCallback) null, taboolaMinInterval, taboolaMaxInterval);

        fetchStreamAds(this.taboolaMinInterval);
    }

    /**
     * Builds the default config with this manager as placement callback, so onAdHide(int) reaches
     * hiddenPositions only when no config is passed in.
     */
    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit,
                                     SMAdPlacementConfig adPlacementConfig,
                                     StreamAdFetcherCallback fetcherCallback) {
        this.context = context;
        this.cardLayoutRes = cardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = videoLayoutRes;
        this.fetcherCallback = fetcherCallback;
        this.adUnitString = adUnitString;
        if (adPlacementConfig != null) {
            this.adPlacementConfig = adPlacementConfig;
        } else {
            this.adPlacementConfig = new SMAdPlacementConfig.Builder()
                    .setAdUnitString(this.adUnitString)
                    .setAdPlacementCallback(this)
                    .createAdPlacementConfig();
        }
        this.adQueueLimit = adQueueLimit;
        // The last step, so every field is set before the fetcher can call back into this object.
        fetchAds();
    }

    /**
     * Queue-path constructor that also stores the intervals in AdsServiceFetcher for this unit
     * before the first fetch.
     */
    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit,
                                     SMAdPlacementConfig adPlacementConfig,
                                     StreamAdFetcherCallback fetcherCallback,
                                     int taboolaMinInterval,
                                     int taboolaMaxInterval) {
        this.context = context;
        this.cardLayoutRes = cardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = videoLayoutRes;
        this.fetcherCallback = fetcherCallback;
        this.adUnitString = adUnitString;
        if (adPlacementConfig != null) {
            this.adPlacementConfig = adPlacementConfig;
        } else {
            this.adPlacementConfig = new SMAdPlacementConfig.Builder()
                    .setAdUnitString(this.adUnitString)
                    .setAdPlacementCallback(this)
                    .createAdPlacementConfig();
        }
        this.adQueueLimit = adQueueLimit;
        this.taboolaMaxInterval = taboolaMaxInterval;
        this.taboolaMinInterval = taboolaMinInterval;
        AdsServiceFetcher.INSTANCE.setTaboolaStreamIntervalMapValues(context, adUnitString, taboolaMinInterval, taboolaMaxInterval);

        fetchAds();
    }

    /**
     * Stream constructor: it keeps the Taboola callback and starts at fetchStreamAds, so the queue
     * listener from fetchAds is not registered until fetchAds is called.
     */
    public StreamAdPlacementManager (Context context,
                                     @LayoutRes int cardLayoutRes,
                                     @LayoutRes int carouselLayoutRes,
                                     @LayoutRes int videoLayoutRes,
                                     String adUnitString,
                                     int adQueueLimit,
                                     SMAdPlacementConfig adPlacementConfig,
                                     StreamTaboolaAdFetcherCallback taboolaFetcherCallback,
                                     int taboolaMinInterval,
                                     int taboolaMaxInterval) {
        this.context = context;
        this.cardLayoutRes = cardLayoutRes;
        this.carouselLayoutRes = carouselLayoutRes;
        this.videoLayoutRes = videoLayoutRes;
        this.taboolaFetcherCallback = taboolaFetcherCallback;
        this.adUnitString = adUnitString;
        if (adPlacementConfig != null) {
            this.adPlacementConfig = adPlacementConfig;
        } else {
            this.adPlacementConfig = new SMAdPlacementConfig.Builder()
                    .setAdUnitString(this.adUnitString)
                    .setAdPlacementCallback(this)
                    .createAdPlacementConfig();
        }
        this.adQueueLimit = adQueueLimit;
        this.taboolaMaxInterval = taboolaMaxInterval;
        this.taboolaMinInterval = taboolaMinInterval;
        // Stores the intervals before fetching so the stream fetch below can read them.
        AdsServiceFetcher.INSTANCE.setTaboolaStreamIntervalMapValues(context, adUnitString, taboolaMinInterval, taboolaMaxInterval);

        fetchStreamAds(this.taboolaMinInterval);
    }

    /**
     * Call this method in the onBindViewHolder method of your RecyclerView.Adapter
     * to bind an ad to the container found in the viewHolder. If no ad is passed in,
     * the next available ad for the position is used. If no View is passed in for a
     * card ad, the card layout is inflated.
     *
     * @param container  the ViewGroup that holds the ad
     * @param position:  the position of the View in the RecyclerView
     * @param oldView:   the View to recycle/refresh, or null
     * @param inputAd:   the ad to show, or null
     */

    public void bindNextAvailableAd(@NonNull final ViewGroup container,
                                    final int position,
                                    @Nullable View oldView,
                                    @Nullable final SMAd inputAd) {
        // The hide check comes first, so a hidden slot shows its overlay even when canAdBeShown
        // would refuse ads.
        if (applyAdHideState(container, position, inputAd)) {
            return;
        }

        if(!SMAdManager.getInstance().canAdBeShown(adPlacementConfig)) {
            // This return and the one below leave the container's views as they were, apart from
            // the params reset in applyAdHideState.
            return;
        }

        SMAd adToBeShown = inputAd;
        if(adToBeShown == null) {
            // Taboola stream units look up the ad by position in the stream map, and other units
            // take the next queued ad for the position without starting a fetch.
            if (SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString)) {
                adToBeShown = getTaboolaAdForPosition(adUnitString, position);
            } else {
                adToBeShown = getNextAd(position, false);
            }
        }

        if(adToBeShown == null) {
            return;
        }

        // assign ad config position
        adPlacementConfig.setAdPosition(position);

        // Recorded before the view loads, so the creative counts for the hide check even if
        // loading fails and the slot collapses.
        creativeIdByPosition.put(position, adToBeShown.getCreativeId());

        // adPlacementConfig is one object shared by all positions, so its ad position holds the
        // last bound position.
        final StreamAdPlacement adPlacement = new StreamAdPlacement(container.getContext(), adToBeShown, adPlacementConfig, this, position);
        View adView = null;

        // The carousel check runs first and always inflates a fresh layout, so a recycled oldView
        // is dropped for carousel and video ads. The video test checks the native ad when native
        // providers are enabled, and the unit ad otherwise.
        if (adToBeShown instanceof GraphicalLargeCardAd && ((GraphicalLargeCardAd) adToBeShown).isLargeCardCarousel()) {
            oldView = LayoutInflater.from(container.getContext()).inflate(carouselLayoutRes, container, false);
        } else if (adToBeShown instanceof GraphicalLargeCardAd && (SMAdManager.getInstance().isNativeAdProvidersEnabled()
                ? MiscUtils.isVideoAd(adToBeShown.getSMNativeAd(), true)
                : MiscUtils.isVideoAd(adToBeShown.getYahooAdUnit(), true))) {
            oldView = LayoutInflater.from(container.getContext()).inflate(videoLayoutRes, container, false);
        } else if (adToBeShown instanceof GraphicalLargeCardAd && oldView == null) {
            // no view given, inflate the card layout
            oldView = LayoutInflater.from(container.getContext()).inflate(cardLayoutRes, container, false);
        } else if (!(adToBeShown instanceof GraphicalLargeCardAd)) {
            // Dropping the view for non-card ads leaves the Taboola branch below as their only way
            // to a view.
            oldView = null;
        }
        // Bind ad to ad view
        if (oldView != null) {
            // A card ad that came with a recycled oldView reaches here with that view unchanged.
            adView = adPlacement.loadAdForContainer(container, adToBeShown, false, oldView, 0);
        } else if (adToBeShown.isTaboolaAd()) {
            adView = adPlacement.bindTaboolaClassicAd(null, 0);
        }

        // use loaded view
        if (adView != null) {
            // Made visible again because an earlier failed bind may have set GONE.
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        } else {
            // Zero size plus GONE folds the slot out of the list; the next bind at a position that
            // is not hidden restores wrap height.
            container.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the fetch listener once and fetches ads if below the queue limit.
     *
     * @return the result of the fetcher's fetch call
     */

    public boolean fetchAds() {
        // Registration comes before the fetch, so an enqueue from this fetch can reach
        // onAdEnqueued.
        if (!fetchListenerRegistered) {
            SMAdFetcher.getInstance().addAdQueueListener(this, adUnitString);
            fetchListenerRegistered = true;
        }
        if (SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString)) {
            // Stream units fetch from the min-interval position, and other units fetch only if the
            // queue is below adQueueLimit.
            return SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnitString, taboolaMinInterval, adQueueLimit);
        } else {
            return SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
        }
    }

    public void fetchStreamAds(final int position) {
        if (!streamListenerRegistered) {
            SMAdFetcher.getInstance().addTaboolaAdQueueListener(this, adUnitString, position);
            streamListenerRegistered = true;
        }

        // Runs on every call, even when the listener is already registered, using the position of
        // this call.
        SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnitString, position, adQueueLimit);
    }

    /**
     * @return the next available ad, or null if none are available
     */

    public SMAd getNextAd() {
        // Reads the unit queue with no position or limit, and starts no fetch.
        return SMAdFetcher.getInstance().getAdIfAvailable(adUnitString);
    }

    public SMAd getNextAd(final int position, final boolean fetch) {
        // The fetch flag is passed through, and bindNextAvailableAd passes false.
        return SMAdFetcher.getInstance().getNextAdForAdUnitForPosition(adUnitString, adQueueLimit, position, fetch);
    }


    /**
     * Also fetches more ads if the queue is below the limit.
     *
     * @return the next available ad, or null if none are available
     */

    public SMAd getNextAdAndFetchIfNeeded() {
        // The ad is read before the refill, so the result does not depend on whether the fetch
        // below succeeds.
        final SMAd ad = SMAdFetcher.getInstance().getAdIfAvailable(adUnitString);

        SMAdFetcher.getInstance().fetchAdsIfBelowLimit(adUnitString, adQueueLimit);
        return ad;
    }


    public SMAd getTaboolaAdForPosition(final String adUnitString, final int position) {

        // For each ad unit the map pairs a dark-mode flag with the stream's ads by position.
        ConcurrentHashMap<String, Pair<Boolean, LinkedHashMap<Integer, SMAd>>> adPositionMap = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdPositionMap();

        final boolean isDarkModeOn = MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context);
        // A unit with no entry skips the reset; a stored flag that differs from the current theme
        // resets the stream and reloads it, so the ads match the theme.
        if (adPositionMap.get(adUnitString) != null && isDarkModeOn != adPositionMap.get(adUnitString).getFirst()) {
            AdsServiceFetcher.INSTANCE.resetTaboolaStream(context, adUnitString, taboolaMinInterval, taboolaMaxInterval);
            SMAdFetcher.getInstance().prepareLoadTaboolaAd(adUnitString, adQueueLimit, null);
        }

        // Uses the parameter, which hides the field of the same name, for the reset, the lookup
        // and the fetch.
        final SMAd ad = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnitString, position);

        // Tops up the stream for the requested position after the read and returns the ad read
        // above, which may be null.
        SMAdFetcher.getInstance().fetchTaboolaStreamAdsIfBelowLimit(adUnitString, position, adQueueLimit);
        return ad;
    }

    public void refreshAds() {
        // Hidden slots show ads again on their next bind; creativeIdByPosition is kept, and
        // entries are overwritten as positions rebind.
        hiddenPositions.clear();
        SMAdFetcher.getInstance().clearAdUnitPositionMap(adUnitString);
        fetchAds();
    }

    public void refreshStreamAds() {
        // Unlike refreshAds, this leaves hiddenPositions untouched, and it fetches again from the
        // min-interval position.
        AdsServiceFetcher.INSTANCE.resetTaboolaStream(context, getAdUnitString(), this.taboolaMinInterval, this.taboolaMaxInterval);
        fetchStreamAds(this.taboolaMinInterval);
    }

    public void setAdQueueLimit(int adCount) {
        // No fetch is started; the new limit takes effect on the next fetch or lookup.
        this.adQueueLimit = adCount;
    }


    /**
     * A ViewHolder class that could be used with RecyclerView implementations
     */

    public static class StreamAdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout viewHolderContainer;

        public StreamAdViewHolder(View v) {
            super(v);
            // The cast throws ClassCastException unless the item root view is a FrameLayout.
            viewHolderContainer = (FrameLayout)v;
        }
    }


    @Override
    public void onAdError(int adError) {
        // Only logs, and the two-argument overload also ends here.
        Log.i(logTag, "onAdError " + getAdUnitString() + " errorcode: " + adError);
    }

    @Override
    public void onAdError(int error, String errorMessage) {
        // The caller callback is told before the log line.
        if (this.fetcherCallback != null) {
            this.fetcherCallback.onAdFetchError(error, errorMessage);
        }
        onAdError(error);
    }

    @Override
    public void onAdReady() {
        Log.i(logTag, "onAdReady "+ getAdUnitString());
    }

    /**
     * Fired when the queue listener from fetchAds gets an ad; it notifies the caller, then logs
     * through onAdReady.
     */
    @Override
    public void onAdEnqueued() {
        if (this.fetcherCallback != null) {
            this.fetcherCallback.onFetched(getAdUnitString());
        }
        onAdReady();
    }

    /**
     * No effect; only the overload with a position hides a slot.
     */
    @Override
    public void onAdHide() {
    }

    @Override
    public void onAdHide(final int position) {
        // The slot turns into the overlay on its next bind, because applyAdHideState checks this
        // set.
        hiddenPositions.add(position);
    }

    @Override
    public void onGoAdFree() {

    }

    @Override
    public void onGoPremium() {

    }

    @Override
    public void onStreamAdReady() {
        Log.i(logTag, "onStreamAdReady  "+ getAdUnitString());
    }

    /**
     * Tells the stream callback which position now has an ad, then logs.
     */
    @Override
    public void onStreamAdEnqueued(final int position) {
        if (this.taboolaFetcherCallback != null) {
            this.taboolaFetcherCallback.onFetched(getAdUnitString(), position);
        }
        onStreamAdReady();
    }

    @Override
    public void onInitialAdFetched(String adUnitString) {
        // Passes on the unit name the fetcher supplies, not the field.
        if (this.taboolaFetcherCallback != null) {
            this.taboolaFetcherCallback.onInitialFetched(adUnitString);
        }
        Log.i(logTag, "Initial ad fetched for " + adUnitString);
    }

    @Override
    public void onStreamAdError(AdsServiceAdapter.AdsServiceErrorType adsServiceErrorType, @NonNull String errorMessage) {
        // Only forwards and writes no log; the error type is not passed to the caller.
        if (this.taboolaFetcherCallback != null) {
            this.taboolaFetcherCallback.onAdFetchError(errorMessage);
        }
    }

    @Override
    public void onStreamAdError(String errorMessage) {
        // Only logs, with no callback forward.
        Log.i(logTag, "error: " + getAdUnitString() + "message " + errorMessage);
    }

}
