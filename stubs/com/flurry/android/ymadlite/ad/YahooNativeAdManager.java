// Stand-in for the maker's absent ads library (flurry ymadlite), written from its callers: builds
// ad requests and answers them on the main thread. No ad service is rebuilt: every request comes
// back unfilled, for each ad unit section that it names.
package com.flurry.android.ymadlite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.internal.YahooNativeAd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class YahooNativeAdManager {

    private static YahooNativeAdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private YahooNativeAdManager() {
    }

    public static synchronized YahooNativeAdManager getInstance() {
        if (instance == null) instance = new YahooNativeAdManager();
        return instance;
    }

    /** Accepts the request; its fetch listener hears the answer on the main thread. */
    public boolean fetchAd(YahooNativeAd ad) {
        mainHandler.post(ad::deliverNoFill);
        return true;
    }

    public static class YahooNativeAdBuilder {

        private YahooNativeAd.FetchListener fetchListener;
        private Map<String, String> keywords = Collections.emptyMap();
        private List<String> adUnitSections = Collections.emptyList();

        public YahooNativeAdBuilder(Context context) {
        }

        public YahooNativeAdBuilder setFlurryApiKey(String flurryApiKey) {
            return this;
        }

        public YahooNativeAdBuilder setPartnerId(String partnerId) {
            return this;
        }

        public YahooNativeAdBuilder setBucketIds(List<String> bucketIds) {
            return this;
        }

        public YahooNativeAdBuilder setOathCookies(Map<String, String> cookies) {
            return this;
        }

        public YahooNativeAdBuilder setAuxiliaryFetchListener(YahooNativeAd.AuxiliaryFetchListener listener) {
            return this;
        }

        public YahooNativeAdBuilder setAdUnitSections(List<String> adUnitSections) {
            this.adUnitSections = adUnitSections;
            return this;
        }

        public YahooNativeAdBuilder setFetchListener(YahooNativeAd.FetchListener fetchListener) {
            this.fetchListener = fetchListener;
            return this;
        }

        public YahooNativeAdBuilder setKeywords(Map<String, String> keywords) {
            this.keywords = keywords;
            return this;
        }

        public YahooNativeAd build() {
            return new YahooNativeAd(fetchListener, keywords, adUnitSections);
        }
    }
}
