/*
 * Fetches an ad feedback configuration from a server and fires feedback beacons for one ad,
 * reporting progress to an optional listener. sendConfigRequest fills the locale and device-type
 * macros in the config url and requests it asynchronously. parseFeedbackConfig then stores the
 * parsed options, which the negative-option getters read. preapareFeedbackBeaconUrl fills device
 * and publisher-domain values into the beacon url, and fireFeedbackBeacon sends a given url with
 * the cookie read at construction. Results arrive through OkHttp callbacks, so listener calls
 * happen on a network thread rather than on the caller's thread.
 */
package com.quatador.mobile.ads.sponsoredmoments.adfeedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.models.AdFeedbackOptions;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.models.NegOption;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.analytics.Config;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each instance serves one ad, held as either a YahooNativeAdUnit or an SMNativeAd depending on
 * the constructor, and keeps the most recently parsed feedback config.
 */
public class AdFeedback {

    public static final String USER_AGENT = "User-Agent";
    public static final String COOKIE = "Cookie";
    private static final String LOG_TAG = AdFeedback.class.getSimpleName();
    /**
     * Used as the locale tag when the system locale is null.
     */
    private final String defaultLocale = "en-US";
    /**
     * Substituted for the device-type macro in the config url only; the beacon url gets
     * FEEDBACK_DEVICE_VALUE instead.
     */
    private final String deviceType = "smartphone";
    /**
     * Written as the dtid value into beacon urls by preapareFeedbackBeaconUrl.
     */
    public final int FEEDBACK_DEVICE_VALUE = 3;
    public final Integer USER_FB_INTENT_TAP = 200;
    public final Integer USER_FB_INTENT_SWIPE = 201;
    public final Integer SUBO_POSITIVE = 100;
    public final Integer SUBO_NEGATIVE = 10;
    public final String FEEDBACK_EVENT_TYPE_SUBMIT = "fdb_submit";
    public final String FEEDBACK_EVENT_TYPE_CTA = "fdb_cta";

    // ISO 639 two letter language codes that take a script subtag
    public final String[] ISO_LANGUAGE_WITH_SUBTAGS = {"zh", "sr"};

    /**
     * Read when a callback runs, so it can be set or replaced after a request has started; while
     * it is null, results are only logged.
     */
    private IFeedbackRequestListener feedbackListener;
    private String feedbackUrl;
    private String feedbackBeaconUrl;

    private String adChoicesUrl;

    private String creativeId;
    private String advertiserId;
    private String adUnit;
    private String cookie;

    /**
     * Null until a config response parses, and reset to null at the start of each parse, so a
     * failed parse also drops any earlier config.
     */
    private AdFeedbackOptions feedbackConfig;
    private YahooNativeAdUnit nativeAdUnit;
    private SMNativeAd smNativeAd;

    public Map<String, String> isoLanguageCodeMap;
    public Map<String, String> countrySubTagsCodeMap;
    /**
     * Maps a full language tag to the same tag with a script subtag; resolveLocaleTag looks tags
     * up here.
     */
    public Map<String, String> localeTagMap;

    /**
     * CONFIG_DONE follows a successfully parsed config response and BEACON_DONE follows any beacon
     * response.
     */
    public enum FeedbackStatus {
        FEEDBACK_STATUS_CONFIG_DONE,
        FEEDBACK_STATUS_BEACON_DONE,
        FEEDBACK_STATUS_COMPLETE
    }

    public enum FeedbackError {
        FEEDBACK_STATUS_REQUEST_FAILURE,
        FEEDBACK_STATUS_BEACON_FAILURE
    }

    public enum FeedbackType {
        FEEDBACK_TYPE_POSITIVE,
        FEEDBACK_TYPE_NEGATIVE,
        FEEDBACK_TYPE_NEGATIVE_GIVE_FEEDBACK,
        FEEDBACK_TYPE_NEGATIVE_FB_OPTIONS,
        FEEDBACK_TYPE_NEGATIVE_FB_CUSTOM,
        FEEDBACK_TYPE_UNKNOWN
    }

    public enum FeedbackIntent {
        FEEDBACK_INTENT_SWIPE,
        FEEDBACK_INTENT_TAP,
        FEEDBACK_INTENT_UNKNOWN
    }

    /**
     * The four constructors differ only in which ad object they keep and whether adChoicesUrl and
     * advertiserId are given; the five-argument forms leave those two null, and the ad object of
     * the other type is null in every case.
     */
    public AdFeedback(YahooNativeAdUnit yahooNativeAdUnit, String requestUrl, String beaconUrl, String creativeId, String adUnit) {
        this.nativeAdUnit = yahooNativeAdUnit;
        this.feedbackUrl = requestUrl;
        this.feedbackBeaconUrl = beaconUrl;
        this.creativeId = creativeId;
        this.adUnit = adUnit;

        // The cookie is read once here, and every later beacon from this instance sends this
        // stored value.
        loadCookie();

        isoLanguageCodeMap = new HashMap<>();
        countrySubTagsCodeMap = new HashMap<>();
        localeTagMap = new HashMap<>();

        // The maps are filled before the constructor returns, so resolveLocaleTag can rely on
        // localeTagMap being ready.
        initIsoLanguageCodes();
        initCountrySubTagsCodes();
        initLocaleTags();
    }

    public AdFeedback(YahooNativeAdUnit yahooNativeAdUnit, String requestUrl, String beaconUrl, String adChoicesUrl, String creativeId, String adUnit, String advertiserId) {
        this.nativeAdUnit = yahooNativeAdUnit;
        this.feedbackUrl = requestUrl;
        this.feedbackBeaconUrl = beaconUrl;
        this.adChoicesUrl = adChoicesUrl;
        this.advertiserId = advertiserId;
        this.creativeId = creativeId;
        this.adUnit = adUnit;

        loadCookie();

        isoLanguageCodeMap = new HashMap<>();
        countrySubTagsCodeMap = new HashMap<>();
        localeTagMap = new HashMap<>();

        initIsoLanguageCodes();
        initCountrySubTagsCodes();
        initLocaleTags();
    }

    public AdFeedback(SMNativeAd smNativeAd, String requestUrl, String beaconUrl, String creativeId, String adUnit) {
        this.smNativeAd = smNativeAd;
        this.feedbackUrl = requestUrl;
        this.feedbackBeaconUrl = beaconUrl;
        this.creativeId = creativeId;
        this.adUnit = adUnit;

        loadCookie();

        isoLanguageCodeMap = new HashMap<>();
        countrySubTagsCodeMap = new HashMap<>();
        localeTagMap = new HashMap<>();

        initIsoLanguageCodes();
        initCountrySubTagsCodes();
        initLocaleTags();
    }

    public AdFeedback(SMNativeAd smNativeAd, String requestUrl, String beaconUrl, String adChoicesUrl, String creativeId, String adUnit, String advertiserId) {
        this.smNativeAd = smNativeAd;
        this.feedbackUrl = requestUrl;
        this.feedbackBeaconUrl = beaconUrl;
        this.adChoicesUrl = adChoicesUrl;
        this.advertiserId = advertiserId;
        this.creativeId = creativeId;
        this.adUnit = adUnit;

        loadCookie();

        isoLanguageCodeMap = new HashMap<>();
        countrySubTagsCodeMap = new HashMap<>();
        localeTagMap = new HashMap<>();

        initIsoLanguageCodes();
        initCountrySubTagsCodes();
        initLocaleTags();
    }

    public interface IFeedbackRequestListener {
        void onFeedbackRequestStatus(FeedbackStatus feedbackStatus);
        void onFeedbackRequestError(FeedbackError feedbackError);
    }

    /**
     * Example: a zh_TW locale gives toLanguageTag "zh-TW", which the map turns into "zh-Hant-TW";
     * en_GB gives "en-GB" unchanged; a null locale gives en-US. A locale that already carries a
     * script, such as zh-Hant-TW, is not a map key and passes through as it is.
     */
    private String resolveLocaleTag(Locale systemLocale) {
        String languageTag = defaultLocale;
        if (systemLocale != null) {
            String deviceLanguage = systemLocale.getLanguage();
            if (deviceLanguage != null) {
                String deviceCountry = systemLocale.getLanguage();
            }
            languageTag = systemLocale.toLanguageTag();
            Log.d(LOG_TAG, "languageTag is: " + languageTag);

            if (localeTagMap.containsKey(languageTag)) {
                languageTag = localeTagMap.get(languageTag);
            }
        }
        return languageTag;
    }

    public void setFeedbackListener(IFeedbackRequestListener listener) {
        feedbackListener = listener;
    }

    /**
     * The field is cleared first so that a failed parse leaves it null and the option getters
     * return empty collections. On a parse failure a warning is logged and the listener gets a
     * request error.
     */
    private void parseFeedbackConfig(Response response) {
        // Any exception, including one from a missing body or a failed read, is caught here, so a
        // bad response never escapes the network callback.
        try {
            feedbackConfig = null;
            // string() reads the whole body and closes it, so the response needs no separate close
            // on this path.
            feedbackConfig = AdFeedbackOptions.get(response.body().string());
            if (feedbackListener != null) {
                feedbackListener.onFeedbackRequestStatus(FeedbackStatus.FEEDBACK_STATUS_CONFIG_DONE);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Ad Feedback config response failed with exception: " + e);
            if (feedbackListener != null) {
                feedbackListener.onFeedbackRequestError(FeedbackError.FEEDBACK_STATUS_REQUEST_FAILURE);
            }
        }

    }

    private void loadCookie() {
        // The stored value is sent only by fireFeedbackBeacon; the config request carries no
        // cookie.
        this.cookie = MiscUtils.getCookie(null);
    }

    private void initCountrySubTagsCodes() {
        countrySubTagsCodeMap.put("HK", "Hant");
        countrySubTagsCodeMap.put("TW", "Hant");
        countrySubTagsCodeMap.put("CN", "Hans");
    }

    private void initIsoLanguageCodes() {
        isoLanguageCodeMap.put("in", "id");
    }

    private void initLocaleTags() {
        localeTagMap.put("zh-HK", "zh-Hant-HK"); //Chinese (Traditional script) (Hong Kong)
        localeTagMap.put("zh-TW", "zh-Hant-TW"); //Chinese (Traditional script) (Taiwan)
        localeTagMap.put("zh-CN", "zh-Hans-CN"); //Chinese (Simplified script) (China)
    }

    private String buildConfigUrl(Context context) {
        // Only the first locale of the configuration's locale list is used; getLocales needs API
        // level 24 or higher.
        Locale systemLocale = context.getResources().getConfiguration().getLocales().get(0);
        // Example: "&sl=$(AD_FEEDBACK_SITE_LOCALE)" in feedbackUrl becomes "&sl=zh-Hant-TW", then
        // "&dt=$(AD_FEEDBACK_DEVICE_TYPE)" becomes "&dt=smartphone"; a url without these macros is
        // left as it is.
        String configUrl = AdFeedbackUtils.replaceLocaleMacro(feedbackUrl, resolveLocaleTag(systemLocale));
        configUrl = AdFeedbackUtils.replaceDeviceTypeMacro(configUrl, deviceType);
        Log.d(LOG_TAG, configUrl);
        return configUrl;
    }

    /* Fills in or appends the device type and the publisher domain in the beacon url */
    public String preapareFeedbackBeaconUrl(Context context) {
        String feedBackBeaconUrl = getFeedbackBeaconUrl();
        // A null or empty url is returned as it is. Otherwise "&dtid=$(DEVICE_TYPE)" is replaced
        // with "&dtid=3", or "&dtid=3" is appended when the macro is absent, and then the pdmn
        // macro is filled or appended in the same way.
        if (!TextUtils.isEmpty(feedBackBeaconUrl)) {
            if (AdFeedbackUtils.checkForDeviceTypeMacro(feedBackBeaconUrl)) {
                feedBackBeaconUrl = AdFeedbackUtils.replaceDeviceTypeMacro(feedBackBeaconUrl, FEEDBACK_DEVICE_VALUE);
            } else {
                feedBackBeaconUrl = AdFeedbackUtils.appendDeviceTypeValue(feedBackBeaconUrl, FEEDBACK_DEVICE_VALUE);
            }
            if (AdFeedbackUtils.checkForPubDomainMacro(feedBackBeaconUrl)) {
                // The publisher domain value is the application's package name, taken from the
                // context.
                feedBackBeaconUrl = AdFeedbackUtils.replacePubDomainMacro(feedBackBeaconUrl, context.getApplicationInfo().packageName);
            } else {
                feedBackBeaconUrl = AdFeedbackUtils.appendPubDomainValue(feedBackBeaconUrl, context.getApplicationInfo().packageName);
            }
        }
        return  feedBackBeaconUrl;
    }

    // API
    public void sendConfigRequest(Context context) {
        String configUrl = buildConfigUrl(context);

        String userAgentString = MiscUtils.getUserAgentString(context);

        // A new client is built for each request; enqueue returns at once, and the outcome arrives
        // in exactly one of the two callbacks below.
        OkHttpClient okHttpClient = YOkHttp.newBuilder().build();
        Request request = new Request.Builder()
                .url(configUrl)
                .addHeader(USER_AGENT, userAgentString)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network-level failures report a request error and also log a tracking event
                // carrying the creative id and the ad unit.
                Log.w(LOG_TAG, "Ad Feedback config request failed with exception: " + e);
                if (feedbackListener != null) {
                    feedbackListener.onFeedbackRequestError(FeedbackError.FEEDBACK_STATUS_REQUEST_FAILURE);
                }

                Map<String, Object> pdata = new HashMap<>();
                pdata.put("ad_id", creativeId);
                pdata.put("adUnitString", adUnit);

                logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_OPTIONS_ERROR, Config.EventTrigger.UNCATEGORIZED, pdata);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Every HTTP response, whatever its status code, goes to parsing; only a body that
                // fails to parse becomes a request error.
                parseFeedbackConfig(response);
            }
        });
    }

    public void logSMAdFeedbackEvent(TrackingUtil.SMAdEvents event, Config.EventTrigger trigger, Map<String, Object> pdata) {
        // Passes the event and its data straight to TrackingUtil.
        TrackingUtil.logSponsorsMomentAdEvent(event, trigger, pdata);
    }

    /**
     * The url is sent exactly as given; no macro filling happens in this method.
     */
    public void fireFeedbackBeacon(String feedbackBeaconUrl, String userAgentString) {
        OkHttpClient okHttpClient = YOkHttp.newBuilder().build();
        Request.Builder feedbackBeaconRequestBuilder = new Request.Builder()
                .url(feedbackBeaconUrl)
                .addHeader(USER_AGENT, userAgentString);
        String cookie = this.cookie;
        // The Cookie header is added only for a non-null, non-empty cookie.
        if ((cookie != null) && (cookie.length() > 0)) {
            feedbackBeaconRequestBuilder.addHeader(COOKIE, this.cookie);
        }
        Request request = feedbackBeaconRequestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Only network-level failures land here and report BEACON_FAILURE.
                Log.w(LOG_TAG, "Beacon request failed with exception: " + e);
                if (feedbackListener != null) {
                    feedbackListener.onFeedbackRequestError(FeedbackError.FEEDBACK_STATUS_BEACON_FAILURE);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.e(LOG_TAG, "Beacon request succeeded");
                // Closing releases the connection; the body is never read.
                response.close();
                // Any HTTP status, including an error status, is reported as BEACON_DONE.
                if (feedbackListener != null) {
                    feedbackListener.onFeedbackRequestStatus(FeedbackStatus.FEEDBACK_STATUS_BEACON_DONE);
                }
            }
        });
    }

    /**
     * Returns a fixed list of six labels, built new on each call and independent of the fetched
     * config.
     */
    public List<String> getAdFeedbackConfig() {
        List<String> config = new ArrayList<>();

        config.add("Misleading or a scam");
        config.add("Offensive");
        config.add("Low quality");
        config.add("Irrelevant");
        config.add("Disrupts content");
        config.add("Something Else");

        return config;
    }

    public List<String> getAdFeedbackConfigNegativeOptions() {
        List<String> negativeOptions = new ArrayList();

        // The list is empty until a config has parsed, or after a parse has failed; its order
        // follows negOptions.
        if (feedbackConfig != null) {
            for (NegOption option : feedbackConfig.config.negOptions) {
                negativeOptions.add(option.value);
            }
        }

        return negativeOptions;
    }

    public Map<String, Integer> getAdFeedbackConfigNegativeMap() {
        // LinkedHashMap keeps the negOptions order; if two options share a value, the later id
        // overwrites the earlier one but keeps the first position.
        Map<String, Integer> map = new LinkedHashMap<>();

        if (feedbackConfig != null) {
            for (NegOption option : feedbackConfig.config.negOptions) {
                map.put(option.value, option.id);
            }
        }

        return map;
    }

    public YahooNativeAdUnit getYahooNativeAdUnit() {
        return nativeAdUnit;
    }

    public AdFeedbackOptions getFeedbackConfig() {
        return feedbackConfig;
    }

    public String getAdChoicesUrl() {
        return adChoicesUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getFeedbackBeaconUrl() {
        return feedbackBeaconUrl;
    }

    public SMNativeAd getSMNativeAd() { return smNativeAd; }

    public String getCreativeId() {
        return creativeId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
