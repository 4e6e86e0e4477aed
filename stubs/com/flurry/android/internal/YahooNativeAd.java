// Stand-in for the maker's absent ads library (flurry internal API), written from its callers: one
// ad request and what it brought back. No ad service is rebuilt: every request is answered as an ad
// server answers one it has no ad for, with the no-fill error, and logs each ad unit section that
// went unfilled.
package com.flurry.android.internal;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YahooNativeAd {

    public interface FetchListener {
        void onFetched(YahooNativeAd ad);

        void onError(YahooNativeAd ad, int errorCode);
    }

    /** Hears how the ad server treated a request. */
    public interface AuxiliaryFetchListener {
        void delayedFetch(int auxErrorCode, String auxMessage);

        void clearingCacheDueToConsentChange();

        void processingLimitedAdRequest();

        void processingStandardAdRequest();

        void invalidFetch(int auxErrorCode, String auxMessage);
    }

    /** The keywords a request targets. */
    public static class OathAdTargeting {

        private Map<String, String> keywords;

        OathAdTargeting(Map<String, String> keywords) {
            this.keywords = keywords;
        }

        public Map<String, String> getKeywords() {
            return keywords;
        }

        public void setKeywords(Map<String, String> keywords) {
            this.keywords = keywords;
        }
    }

    private final FetchListener fetchListener;
    private final OathAdTargeting oathAdTargeting;
    private final List<String> adUnitSections;
    private boolean fetched;
    private boolean destroyed;

    /** Made by YahooNativeAdManager.YahooNativeAdBuilder. */
    public YahooNativeAd(FetchListener fetchListener, Map<String, String> keywords, List<String> adUnitSections) {
        this.fetchListener = fetchListener;
        this.adUnitSections = adUnitSections;
        this.oathAdTargeting = new OathAdTargeting(keywords);
    }

    /** The error code of a request that no ad fills. */
    public static final int NO_FILL_ERROR_CODE = 1;

    /** Called by YahooNativeAdManager to answer the request: no ad fills it. */
    public void deliverNoFill() {
        fetched = true;
        for (String section : adUnitSections) Log.i("YahooNativeAd", "no fill: " + section);
        if (fetchListener != null) fetchListener.onError(this, NO_FILL_ERROR_CODE);
    }

    public boolean isReady() {
        return fetched && !destroyed;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public boolean isVideoAd() {
        return false;
    }

    /** The ad units that the request brought, by section: none. */
    public Map<String, List<YahooNativeAdUnit>> getAdUnitsMap() {
        return Collections.emptyMap();
    }

    public OathAdTargeting getOathAdTargeting() {
        return oathAdTargeting;
    }

    public void destroy() {
        destroyed = true;
    }
}
