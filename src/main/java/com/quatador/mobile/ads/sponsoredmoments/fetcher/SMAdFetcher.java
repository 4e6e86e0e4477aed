/*
 * Keeps per-unit queues of ready SMAd objects and fills them from several sources:
 * YahooNativeAdManager section fetches, ad-service requests for native and display ads, and GAM
 * and Taboola loaders whose queues live in AdsServiceFetcher. init must run first, since it sets
 * the context, queue sizes and empty queues that every fetch and refill reads. Callers register
 * ISMAdFetchListener or ISStreamAdFetchListener objects, then take ads with getAdAndFetchIfNeeded
 * or its variants, which poll the matching queue and start a refill when it holds fewer ads than
 * the configured size. Fetch callbacks parse each response into an SMAd subtype, append it to the
 * queue and notify listeners for that unit, or report an error code. Per-unit in-progress flags
 * and in-flight counts block duplicate requests, and the shared fields creativeId, preTapFormat
 * and remainingImageDownloads carry state between parsing steps and listener notifications.
 */
package com.quatador.mobile.ads.sponsoredmoments.fetcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.ad.YahooNativeAdManager;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.GAMAdsLoader;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAd;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status.GAMAdsServiceError;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.TaboolaAdsLoader;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig;
import com.quatador.mobile.ads.sponsoredmoments.display.client.AdsServiceRequest;
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdConfig;
import com.quatador.mobile.ads.sponsoredmoments.display.manager.DisplayAdManager;
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes;
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse;
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Content;
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Placement;
import com.quatador.mobile.ads.sponsoredmoments.display.status.AdsServiceError;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.client.AdsServiceRequestForSMNativeAds;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.Ad;
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag;
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.PlayableMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SM3DHtmlAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMNativeUpgradeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMVideoAd;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMDisplayAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMEdgeToEdgeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.NativeAd;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.DeviceInfo;
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.ViewContainer;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.parser.NativeAdParser;
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper;
import com.quatador.mobile.ads.sponsoredmoments.utils.AdRequestUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.CustomTargetingKeys;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;
import com.quatador.mobile.ads.sponsoredmoments.utils.NativeAdRequestUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.PageContextUtils;
import com.quatador.mobile.analytics.Config;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches sponsored moments ads and keeps them in per ad unit queues.
 */

public class SMAdFetcher {

    /**
     * Minimum number of units in one creative for getSMAd to try a collection ad before the
     * carousel checks; for example 5 or more units qualify, while 4 go straight to the carousel
     * checks.
     */
    public static final int COLLECTION_AD_ADUNITS_LIMIT = 5;

    /**
     * Marker split out of the first unit's summary in createCarouselAd; the text after it becomes
     * the dynamic portrait background. It is passed to String.split as a regex, which matches it
     * literally because it has no special characters.
     */
    public static final String DYNAMIC_PORTRAIT_BACKGROUND_REGEX = "DYNAMIC:";

    public static final String FORMAT_STRING = "format";
    /**
     * Suffix an on-demand unit name carries; notifyNativeAdReady and notifyAdError also reach a
     * listener registered for "foo" when the event is for "foo_on_demand".
     */
    public static final String ON_DEMAND_SUFFIX = "_on_demand";

    private static final String LOG_TAG = SMAdFetcher.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null; init
     * still has to run before any fetch.
     */
    private static volatile SMAdFetcher instance = new SMAdFetcher();

    /**
     * fetchAds sends no request while this is null.
     */
    private String apiKey;
    /**
     * Application context saved by init and used to build every request and loader and for image
     * downloads.
     */
    private Context context;

    // Ad pools/queues
    private final ConcurrentHashMap<String, Queue<SMAd>> nativeAdQueues = new ConcurrentHashMap<>();
    /**
     * Ad-service queues hold native or display ads returned by fetchAdsServiceAsyncForNativeAd.
     * nativeAdQueues, declared above, holds ads from YahooNativeAdManager fetches and gets a key
     * for every configured unit, which makes its key set the list of units that
     * fetchAdsIfBelowLimit walks.
     */
    private final ConcurrentHashMap<String, Queue<SMAd>> adServiceQueues = new ConcurrentHashMap<>();
    /**
     * Display ads from fetchAdsServiceAsync, keyed by unit; a missing entry is created on the
     * first response.
     */
    private final ConcurrentHashMap<String, Queue<SMAd>> displayAdQueues = new ConcurrentHashMap<>();

    /**
     * Budget of eager image downloads for ads built by createSingleUnitAd and the methods it
     * calls. Several take paths reset it to imageDownloadLimit, and downloadImageIfAllowed spends
     * one per ad; with a limit of 2, only the first two ads built after a take download their
     * images right away.
     */
    private int remainingImageDownloads = 0;
    /**
     * Value set by init that remainingImageDownloads is reset to; 0 turns eager downloads off.
     */
    private int imageDownloadLimit = 0;

    /**
     * Creative id of the most recently parsed creative, reset to "NA" at the start of each native
     * fetch result. It is one shared field, so the id sent with onAdError is whichever creative
     * was parsed last, not necessarily one from the failing unit.
     */
    private String creativeId = "NA";
    /**
     * Pre-tap format of the last parsed tag, set by getSMAd or createSingleUnitAd and copied onto
     * each ad in NativeAdFetchListener.onFetched.
     */
    private String preTapFormat = "NA";

    /**
     * True while a YahooNativeAdManager fetch for the unit is running; fetchAds returns early
     * instead of starting another.
     */
    private ConcurrentHashMap<String, Boolean> fetchInProgress = new ConcurrentHashMap<>();
    /**
     * Start time in milliseconds per unit, written by recordFetchStart and read by
     * logFetchResponseTime; set back to 0 after a rejected fetchAds call.
     */
    private ConcurrentHashMap<String, Long> fetchStartTimes = new ConcurrentHashMap<>();
    /**
     * Global flag for fetchAdsForSectionList, covering every unit at once.
     */
    private boolean isSectionFetchInProgress;
    /**
     * Per-unit flag for fetchAdsServiceAsyncForNativeAd; callbacks remove the key rather than
     * storing false, and a missing key counts as not in progress.
     */
    private ConcurrentHashMap<String, Boolean> nativeFetchInProgress = new ConcurrentHashMap<>();
    /**
     * Same scheme for fetchAdsServiceAsync, driven by markDisplayFetchInProgress and
     * finishDisplayFetch.
     */
    private ConcurrentHashMap<String, Boolean> displayFetchInProgress = new ConcurrentHashMap<>();

    /**
     * First YahooNativeAd built per unit by fetchAds; later builds do not replace it because of
     * putIfAbsent. getAdAndFetchIfNeeded with keyword targeting compares and rewrites the keywords
     * on this stored object.
     */
    private ConcurrentHashMap<String, YahooNativeAd> yahooNativeAds = new ConcurrentHashMap<>();
    // Listeners to be notified on availability of Ad
    private List<ISMAdFetchListener> adFetchListeners = new CopyOnWriteArrayList<>();
    /**
     * Both listener lists are copy-on-write, so notification loops can iterate while listeners are
     * added or removed from other threads.
     */
    private List<ISStreamAdFetchListener> streamAdFetchListeners = new CopyOnWriteArrayList<>();

    /**
     * Target queue length per unit from init's queueConfig; refill logic reads it and skips, with
     * an error log, a unit that has no entry.
     */
    private HashMap<String, Integer> queueSizes = new HashMap<>();
    /**
     * Bucket ids read from SMAdManager at init and sent with every YahooNativeAdManager request.
     */
    private List<String> bucketIds = new ArrayList<>();
    /**
     * Per unit, the ad last handed out at each list position, so getNextAdForAdUnitForPosition can
     * return the same ad when a position is redrawn without scrolling.
     */
    private final HashMap<String, HashMap<Integer, SMAd>> adUnitPositionMap = new HashMap<>();

    /**
     * Set through setArticleAdMeta. When non-null, article paths are used: page-context targeting
     * for GAM and for keyword lookups, and article-keyed Taboola ads instead of the plain queue.
     */
    private ArticleAdMeta articleAdMeta = null;

    /**
     * Callback for one unit; notifications match on getAdUnitString, or on that string plus
     * ON_DEMAND_SUFFIX.
     */
    public interface ISMAdFetchListener {
        String getAdUnitString();
        void onAdEnqueued();
        void onAdError(final int errorCode, final String creativeId);
    }

    /**
     * Callback for positioned Taboola stream ads. Events are not filtered by unit string, so each
     * registered listener receives events for any unit.
     */
    public interface ISStreamAdFetchListener {
        String getAdUnitString();
        void onStreamAdEnqueued(int position);
        void onStreamAdError(AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String error);
        void onInitialAdFetched(String adUnitString);
    }

    /**
     * Codes passed to onAdError; GAM failures use AdErrorCode values 0 to 2 through the same
     * callback instead.
     */
    public static class ErrorCodes {
        /**
         * Sent when a request returned nothing usable or failed.
         */
        public static final int NO_ADS_ERROR_CODE = 100;
        /**
         * Returned at once by fetchAdsForSectionList while another section request runs.
         */
        public static final int THROTTLED_ERROR_CODE = 101;
        /**
         * Sent when a native fetch succeeds with an empty unit map.
         */
        public static final int MAX_AD_FETCH_RETRY_DONE = 102;
    }

    /**
     * Private so the instance created at class load is the only one.
     */
    private SMAdFetcher() {
    }

    public static SMAdFetcher getInstance() {
        return instance;
    }

    /**
     * Must run before any fetch. Repeated calls merge queueConfig into the existing sizes and only
     * add queues that are missing, so ads already queued survive a second init. Synchronized so
     * two concurrent calls do not interleave these writes.
     */
    public synchronized void init(Context context, String apiKey,
                                  HashMap<String, Integer> queueConfig, final int imageDownloadLimit) {
        // Checked first so a null context never reaches the parser or the builders.
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }

        // The application context is kept instead of the one passed in, so the long-lived
        // singleton does not hold an activity.
        this.context = context.getApplicationContext();
        // NativeAdParser needs the context before any response is parsed.
        NativeAdParser.INSTANCE.init(this.context);

        this.apiKey = apiKey;
        // Merged, not replaced, so sizes from an earlier init stay unless the new config
        // overwrites them.
        queueSizes.putAll(queueConfig);

        this.imageDownloadLimit = imageDownloadLimit;

        // Read once here; a later bucket change in SMAdManager is not seen until init runs again.
        bucketIds = SMAdManager.getInstance().getBucketIds();

        // Runs after queueSizes is filled, because initQueues only creates state for units listed
        // there.
        initQueues();
    }

    /**
     * Creates empty state for each configured unit: every unit gets a native queue, an in-progress
     * flag and a start time, and units that are also native, GAM or display type get their extra
     * queue and flag. putIfAbsent keeps existing queues and flags, so calling it again drops no
     * ads.
     */
    private void initQueues() {
        for (final String adUnitString : queueSizes.keySet()) {
            nativeAdQueues.putIfAbsent(adUnitString, new LinkedList<SMAd>());
            fetchInProgress.putIfAbsent(adUnitString, false);
            fetchStartTimes.putIfAbsent(adUnitString, 0L);

            if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                adServiceQueues.putIfAbsent(adUnitString, new LinkedList<SMAd>());
                nativeFetchInProgress.putIfAbsent(adUnitString, false);
            }

            // GAM queues live in AdsServiceFetcher rather than in this class; one is created only
            // when that object has none for the unit.
            if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                final Queue<SMAd> adServiceFetcherQueue = adFetcherService.getAdQueue(adUnitString);
                if (adServiceFetcherQueue == null) {
                    adFetcherService.setAdQueue(adUnitString, new LinkedList<SMAd>());
                }

            }

            if (SMAdManager.getInstance().isDisplayAdUnit(adUnitString)) {
                displayAdQueues.putIfAbsent(adUnitString, new LinkedList<SMAd>());
                displayFetchInProgress.putIfAbsent(adUnitString, false);
            }
        }
    }

    /**
     * Shorthand with no cookies or keyword targeting.
     */
    public void addAdQueueListener(final ISMAdFetchListener adFetchListener,
                                   final String adUnitString) {
        addAdQueueListener(adFetchListener, adUnitString, null, null);
    }

    /**
     * Shorthand with no cookies or keywords; options decides between an availability check and a
     * take with refill.
     */
    public void addAdQueueListenerWithFetcherOptions(final ISMAdFetchListener adFetchListener,
                                                     final String adUnitString, final SMAdFetcherOptions options) {
        addAdQueueListenerWithFetcherOptions(adFetchListener, adUnitString, null, null, options);
    }

    /**
     * Registers a stream listener and, if AdsServiceFetcher already holds an ad for positionKey,
     * reports it at once, so a listener added after the load still hears about it.
     */
    public void addTaboolaAdQueueListener(final ISStreamAdFetchListener taboolaAdQueueListener,
                                          final String adUnitString, final int positionKey) {
        streamAdFetchListeners.add(taboolaAdQueueListener);
        SMAd matchedAd = AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnitString, positionKey);
        if (matchedAd != null) {
            taboolaAdQueueListener.onStreamAdEnqueued(positionKey);
        }
    }

    /**
     * Forgets the ads remembered per position for one unit, so the next
     * getNextAdForAdUnitForPosition call for any position takes a fresh ad from the queue.
     */
    public void clearAdUnitPositionMap(final String adUnitString) {
        if (adUnitPositionMap.get(adUnitString) != null) {
            adUnitPositionMap.get(adUnitString).clear();
        }
    }

    /**
     * Drops queued ads, ad listeners and queue sizes, while in-progress flags, stream listeners
     * and queues held by AdsServiceFetcher are kept. Until init runs again, refill paths find no
     * queue size and log an error instead of fetching.
     */
    public void clearFetcherData() {
        nativeAdQueues.clear();
        displayAdQueues.clear();
        adServiceQueues.clear();
        adFetchListeners.clear();
        queueSizes.clear();
    }

    /**
     * Requests numberOfAds creatives for one unit through YahooNativeAdManager. The request names
     * one section per ad by appending 1 to numberOfAds to the unit string, so "foo" with 3 becomes
     * foo1, foo2 and foo3. Results reach NativeAdFetchListener, which fills nativeAdQueues.
     */
    public void fetchAds(String adUnitString, int numberOfAds, Map<String, String> cookies, Map<String, String> keywordTargeting) {

        Boolean fetchInProgressFlag = fetchInProgress.get(adUnitString);
        // Only one native request runs per unit at a time. The flag is cleared by
        // NativeAdFetchListener, by a rejected or failed fetch below, or by a keyword change in
        // getAdAndFetchIfNeeded.
        if ((fetchInProgressFlag != null) && (fetchInProgressFlag == true)) {
            return;
        }
        try {
            // Set before the request is built, so any call that arrives while this one is in
            // flight returns at the check above.
            fetchInProgress.put(adUnitString, true);
            recordFetchStart(adUnitString);

            if (apiKey != null) {
                List<String> adUnitSections = new ArrayList<>();
                for (int i = 1; i <= numberOfAds; ++i) {
                    adUnitSections.add(adUnitString + i);
                }

                // One listener object serves both the fetch result and auxiliary events such as
                // delayed or invalid fetches.
                final NativeAdFetchListener fetchListener = new NativeAdFetchListener(adUnitString);
                YahooNativeAdManager.YahooNativeAdBuilder yahooNativeAdBuilder =
                        new YahooNativeAdManager.YahooNativeAdBuilder(context)
                                .setBucketIds(bucketIds)
                                .setAdUnitSections(adUnitSections)
                                .setFetchListener(fetchListener)
                                .setAuxiliaryFetchListener(fetchListener)
                                .setPartnerId(
                                        SMAdManager.getInstance().getPartnerCode())
                                .setFlurryApiKey(
                                        SMAdManager.getInstance().getFlurryApiKey());

                // Cookies and keywords are only set when the maps are non-empty, so an empty map
                // sends the same request as null.
                if (cookies != null && cookies.size() > 0) {
                    yahooNativeAdBuilder.setOathCookies(cookies);
                }

                if (keywordTargeting != null && keywordTargeting.size() > 0) {
                    yahooNativeAdBuilder.setKeywords(keywordTargeting);
                }

                YahooNativeAd yahooNativeAd = yahooNativeAdBuilder.build();
                // Only the first object per unit is remembered; later ones are still sent.
                yahooNativeAds.putIfAbsent(adUnitString, yahooNativeAd);

                // A false return means the request was not accepted, so the flag and start time
                // are cleared at once; the "requested" telemetry below is still logged.
                if (!YahooNativeAdManager.getInstance().fetchAd(yahooNativeAd)) {
                    fetchInProgress.put(adUnitString, false);
                    fetchStartTimes.put(adUnitString, 0L);
                    Log.e(LOG_TAG, "SM ad requested at " +
                            System.currentTimeMillis() + " for adUnitString - " + adUnitString +
                            " failed.");
                }

                HashMap<String, String> adUnitAttrs = new HashMap<String, String>();
                adUnitAttrs.put("adUnitString", adUnitString);
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_REQUESTED,
                        adUnitAttrs);

                Log.d(LOG_TAG, "SM ad requested at " +
                        System.currentTimeMillis() + " for adUnitString - " + adUnitString +
                        " Num of ads requested - " + adUnitSections.size());
            }
        } catch(Exception e) {
            // Any exception while building clears the flag so later calls can fetch again.
            Log.e(LOG_TAG, "SM fetchAds Failed with error: " + e);
            fetchInProgress.put(adUnitString, false);
        }
    }

    /**
     * Shorthand without cookies or keyword targeting.
     */
    public void fetchAdsForSectionList(final List<String> sectionList,
                                       final SMAdManager.IFetchListener listener) {

        fetchAdsForSectionList(sectionList, listener, null, null);
    }

    /**
     * Routes a fetch by unit type in this order: ad-service when native providers are on, GAM when
     * GAM support is on, Taboola when Taboola support is on with the current article meta, then
     * the YahooNativeAdManager path for any unit that is neither GAM nor ad-service type. An
     * ad-service unit with providers off, or a GAM unit with GAM support off, gets no fetch from
     * this method.
     */
    public void fetchAdsFromProvider(String adUnitString, int numberOfAds,
                              Map<String, String> cookies, Map<String, String> keywordTargeting) {
        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            fetchAdsServiceAsyncForNativeAd(adUnitString, numberOfAds, cookies, keywordTargeting);
        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            prepareLoadGamAd(adUnitString, null);
        } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            prepareLoadTaboolaAd(adUnitString, numberOfAds, articleAdMeta);
        } else if ((!SMAdManager.getInstance().isGAMUnitType(adUnitString)) && (!SMAdManager.getInstance().isAdServiceUnitType(adUnitString))) {
            fetchAds(adUnitString, numberOfAds, cookies, keywordTargeting);
        }
    }

    /**
     * Same routing as fetchAdsFromProvider; only the GAM branch uses options.
     */
    public void fetchAdsFromProviderWithFetcherOptions(String adUnitString, int numberOfAds,
                                                       Map<String, String> cookies, Map<String, String> keywordTargeting, final SMAdFetcherOptions options) {
        if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            fetchAdsServiceAsyncForNativeAd(adUnitString, numberOfAds, cookies, keywordTargeting);
        } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            prepareLoadGamAd(adUnitString, options);
        } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            prepareLoadTaboolaAd(adUnitString, numberOfAds, articleAdMeta);
        } else if ((!SMAdManager.getInstance().isGAMUnitType(adUnitString)) && (!SMAdManager.getInstance().isAdServiceUnitType(adUnitString))) {
            fetchAds(adUnitString, numberOfAds, cookies, keywordTargeting);
        }
    }

    /**
     * Walks every configured unit and starts a fetch wherever that unit's queue is shorter than
     * its configured size. GAM and Taboola counts add in-flight loads from AdsServiceFetcher, so a
     * load already running counts as an ad. Native and ad-service fetches ask for the full queue
     * size rather than the gap; with size 3 and 1 ad queued, 3 are requested.
     */
    public void fetchAdsIfBelowLimit() {
        // Check limits for all queues
        Set<String> adUnitStrings = nativeAdQueues.keySet();
        for (final String adUnitString : adUnitStrings) {
            Integer queueSize = queueSizes.get(adUnitString);
            if (queueSize == null) {
                Log.e(LOG_TAG, "Queue size not defined - Check Queue Config for: " + adUnitString);
                return;
            }

            // Branch order decides which queue is counted for a unit that matches several types.
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                Queue<SMAd> adServiceQueue = adServiceQueues.get(adUnitString);
                // A missing queue counts as empty, so a fetch is started.
                if (adServiceQueue == null) {
                    adServiceQueue = new LinkedList<>();
                }

                if (adServiceQueue.size() < queueSize) {
                    // Fetch more
                    fetchAdsServiceAsyncForNativeAd(adUnitString, queueSize, null,
                            null);
                }
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString) && SMAdManager.getInstance().isGAMSupportEnabled()) {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                Queue<SMAd> adServiceQueue = adFetcherService.getAdQueue(adUnitString);
                if (adServiceQueue == null) {
                    adServiceQueue = new LinkedList<>();
                }

                // Queued and in-flight ads are summed; for example 1 queued and 1 loading against
                // a size of 2 starts nothing.
                if (adServiceQueue.size() + adFetcherService.getInProgressCount(adUnitString) < queueSize) {
                    prepareLoadGamAd(adUnitString, null);
                }
            }  else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString) && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                Queue<SMAd> taboolaQueue = adFetcherService.getAdQueue(adUnitString);
                if (taboolaQueue == null) {
                    taboolaQueue = new LinkedList<>();
                }
                if (taboolaQueue.size() + adFetcherService.getInProgressCount(adUnitString) < queueSize) {
                    prepareLoadTaboolaAd(adUnitString, queueSize, articleAdMeta);
                }
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = nativeAdQueues.get(adUnitString);
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }

                // fetchAdsFromProvider routes by type again, and a plain native unit reaches
                // fetchAds there.
                if (adQueue.size() < queueSize) {
                    // Fetch more
                    fetchAdsFromProvider(adUnitString, queueSize, null, null);
                }
            } else if (SMAdManager.getInstance().isDisplayAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = displayAdQueues.get(adUnitString);
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }

                // A display request asks for one ad, whatever the gap.
                if (adQueue.size() < queueSize) {
                    // Fetch more
                    fetchAdsServiceAsync(adUnitString);
                }
            }
        }
    }

    /**
     * Requests one display ad for adUnit through AdsServiceRequest. Nothing is sent unless adUnit,
     * space id, bundle id and app version are all non-empty, or while a display request for the
     * unit is running. The response becomes an SMDisplayAd appended to displayAdQueues and
     * listeners are told; an error becomes NO_ADS_ERROR_CODE. Both callbacks and a thrown
     * exception end with finishDisplayFetch, which clears the flag.
     */
    public void fetchAdsServiceAsync(final String adUnit) {

        if (!isDisplayConfigValid(adUnit)) {
            Log.e(LOG_TAG, "Display Ad Configuration setup required for Ad fetch request");
            return;
        }
        // The config is rebuilt on every call from SMAdManager's current values, and its API URL,
        // SDK version, device, platform, environment and bucket all feed the request.
        DisplayAdConfig.Builder builder = new DisplayAdConfig.Builder();
        DisplayAdConfig config = builder.applicationContext(context)
                .spaceId(SMAdManager.getInstance().getSpaceId())
                .bundleId(SMAdManager.getInstance().getBundleId())
                .placement(new String[]{adUnit})
                .appVersion(SMAdManager.getInstance().getAppVersion())
                .build();

        if (isDisplayFetchInProgress(adUnit)) {
            return;
        }
        try {
            // Marked before the request is made so overlapping calls return at the check above.
            markDisplayFetchInProgress(adUnit);
            SiteAttributes site = new SiteAttributes();
            AdsServiceRequest adsServiceRequest = new AdsServiceRequest(MiscUtils.getCookie(),
                    config.getBundleId(), config.getSpaceId(), MiscUtils.getUserAgentString(config.getApplicationContext()),
                    adUnit, config.getAppVersion(), config.getApiUrl(), config.getSdkVersion(),
                    config.getDevice(), config.getPlatform(), config.getEnv(), config.getBucket(),
                    null, null, site, SMPrivacyHelper.INSTANCE.getConsentHeader(config.getApplicationContext()), NativeAdRequestUtils.getIdfa(),
                    new AdsServiceRequest.IAdsClientResponseListener() {
                        @Override
                        public void onError(@NonNull AdsServiceError error) {
                            notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnit);
                            finishDisplayFetch(adUnit);
                        }

                        @Override
                        public void onResponse(@NonNull AdResponse response) {

                            // A null response still reaches finishDisplayFetch below, without
                            // enqueuing or notifying.
                            if (response != null) {
                                DisplayAd displayAdMeta =
                                        new DisplayAd(adUnit, response);
                                SMDisplayAd displayAd = new SMDisplayAd(displayAdMeta);

                                Queue<SMAd> adQueue = displayAdQueues.get(adUnit);

                                if (adQueue == null) {
                                    adQueue = new LinkedList<>();
                                }

                                adQueue.add(displayAd);
                                // Put back in case the queue was newly created above.
                                displayAdQueues.put(adUnit, adQueue);
                                // notifyDisplayAdReady fires onAdEnqueued when either the native
                                // or the display queue for the unit is non-empty.
                                notifyDisplayAdReady(adUnit);
                            }
                            finishDisplayFetch(adUnit);
                        }
                    });
            adsServiceRequest.makeServiceRequest();

        } catch(Exception e) {
            Log.e(LOG_TAG, "Failure with error in fetch Displays " + e);
            finishDisplayFetch(adUnit);
        }
    }

    /**
     * Requests one native or display ad for adUnit from the ad service, building the request from
     * NativeAdRequestUtils values such as cookies, user agent, device, locale, location, consent
     * and network status, plus any keyword targeting. A parsed ad goes into adServiceQueues and
     * listeners are notified; an error response notifies NO_ADS_ERROR_CODE. Both callbacks and a
     * failed build remove the in-progress flag.
     */
    public void fetchAdsServiceAsyncForNativeAd(String adUnit, int numberOfAds, Map<String, String> cookies, Map<String, String> keywordTargeting) {

        Boolean fetchInProgressFlag = nativeFetchInProgress.get(adUnit);

        if ((fetchInProgressFlag != null) && (fetchInProgressFlag == true)) {
            return;
        }

        try {
            nativeFetchInProgress.put(adUnit, true);
            recordFetchStart(adUnit);

            if (apiKey != null) {
                List<String> adUnitSections = new ArrayList<>();
                for (int i = 1; i <= numberOfAds; ++i) {
                    adUnitSections.add(adUnit + i);
                }
            }

            String cookie = NativeAdRequestUtils.getCookies(context);
            String userAgent = NativeAdRequestUtils.getUserAgent(context);
            String bundleId = NativeAdRequestUtils.getBundleId();
            String appVersion = NativeAdRequestUtils.getAppVersion();
            String spaceId = SMAdManager.getInstance().getSpaceId();
            DeviceInfo deviceInfo = NativeAdRequestUtils.getDeviceInfo();
            String sdkVersion = NativeAdRequestUtils.getSdkVersion();
            String partnerCode = NativeAdRequestUtils.getPartnerCode(context);
            String getDevice =  NativeAdRequestUtils.getDevice();
            String getPlatform = NativeAdRequestUtils.getPlatform();
            ViewContainer getAdViewContainer = NativeAdRequestUtils.getAdViewContainer();
            String locale    = NativeAdRequestUtils.getLocale();
            String apiUrl = NativeAdRequestUtils.getApiUrl();
            Boolean adTracking = NativeAdRequestUtils.isAdTrackingEnable();
            Boolean isGdpr = NativeAdRequestUtils.isGdprScope();
            Map<String, String> keywordTargets = keywordTargeting;
            // Sent as the ordinal of the network status enum, so the value follows that enum's
            // constant order.
            int getNetworkStatus = NativeAdRequestUtils.getNetworkStatus(context).ordinal();
            String preferredLanguage = NativeAdRequestUtils.getPreferredLanguage();
            String idfa = NativeAdRequestUtils.getIdfa();
            Map<String, Object> pageContext = NativeAdRequestUtils.getPageContext();
            SiteAttributes site = new SiteAttributes();

            AdsServiceRequestForSMNativeAds adsServiceRequest = new AdsServiceRequestForSMNativeAds(cookie,
                    bundleId, spaceId, userAgent,
                    adUnit, appVersion, apiUrl, sdkVersion,
                    partnerCode, getDevice, getPlatform, deviceInfo,
                    getAdViewContainer, locale, NativeAdRequestUtils.getLocation(context), adTracking, isGdpr,
                    keywordTargets, getNetworkStatus, preferredLanguage, idfa,
                    site, pageContext, SMPrivacyHelper.INSTANCE.getConsentHeader(context),
                    new AdsServiceRequestForSMNativeAds.IAdsClientResponseListener() {
                        @Override
                        public void onError(@Nonnull AdsServiceError error) {
                            notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnit);
                            logFetchResponseTime(adUnit);
                            nativeFetchInProgress.remove(adUnit);
                        }

                        @Override
                        public void onResponse(@NonNull AdResponse response) throws UnsupportedEncodingException, MalformedURLException {

                            if (response != null) {
                                // Only the first placement is read; the request names a single
                                // unit.
                                Placement placement = response.getPlacements().get(0);
                                String winnerType = placement.getWinnerType();
                                SMAd newAd = null;

                                // winnerType picks the model: "nativeAd" goes through
                                // NativeAdParser, "displayAd" is accepted only for units also set
                                // up as display units, and any other value enqueues nothing.
                                if (winnerType.equals("nativeAd")) {
                                    NativeAd nativeAd = new NativeAd(adUnit, response);

                                    if (nativeAd.getOffer() != null) {

                                        newAd = NativeAdParser.INSTANCE.getSMAdFromNativeAd(nativeAd);

                                        // A parse failure logs telemetry with the shared
                                        // creativeId and, when set, the ad meta from
                                        // buildAdMetaMap, but no error reaches listeners from this
                                        // branch.
                                        if (newAd == null) {
                                            HashMap<String, String> extraData = new HashMap<>();
                                            extraData.put("adUnitString", adUnit);

                                            if (!TextUtils.isEmpty(creativeId)) {
                                                extraData.put("ad_id", creativeId);

                                                //Add ad meta fields if available
                                                Map<String, String> adMetaData = buildAdMetaMap(nativeAd);
                                                extraData.putAll(adMetaData);
                                            }

                                            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_PARSE_FAILURE,
                                                    extraData, true);

                                            Log.d(LOG_TAG, "Fail to parse SM Ad from NativeAd, generate SMAdException with partial ad meta data");
                                        }

                                    } else {
                                        // A response without an offer holds no ad, so listeners
                                        // get NO_ADS_ERROR_CODE; the flag removal repeats at the
                                        // end of the callback.
                                        nativeFetchInProgress.remove(adUnit);
                                        notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnit);
                                    }
                                } else if (winnerType.equals("displayAd") && SMAdManager.getInstance().isDisplayAdUnit(adUnit)) {
                                    DisplayAd displayAdMeta =
                                            new DisplayAd(adUnit, response);
                                    newAd = new SMDisplayAd(displayAdMeta);
                                }

                                if (newAd != null) {
                                    Queue<SMAd> adQueue = adServiceQueues.get(adUnit);

                                    if (adQueue == null) {
                                        adQueue = new LinkedList<>();
                                    }

                                    adQueue.add(newAd);
                                    adServiceQueues.put(adUnit, adQueue);
                                    // Listeners are matched against adServiceQueues, so
                                    // onAdEnqueued fires only while that queue holds an ad for the
                                    // unit.
                                    notifyNativeAdReady(adUnit, adServiceQueues);
                                }
                            }
                            logFetchResponseTime(adUnit);
                            nativeFetchInProgress.remove(adUnit);
                        }
                    });
            adsServiceRequest.makeServiceRequest();
        } catch(Exception exp) {
            // Any exception while building or sending clears the flag so the next call can retry;
            // listeners are not told.
            nativeFetchInProgress.remove(adUnit);
        }
    }

    /**
     * Fetches a display ad through DisplayAdManager instead of a queue. The manager is initialised
     * with a fresh config for this placement on every call, and null comes back when it returns no
     * ad.
     */
    public SMAd fetchDisplayAds(String adUnit) {
        DisplayAdConfig.Builder builder = new DisplayAdConfig.Builder();
        DisplayAdConfig config = builder.applicationContext(context)
                .spaceId(SMAdManager.getInstance().getSpaceId())
                .bundleId(SMAdManager.getInstance().getBundleId())
                .placement(new String[]{adUnit})
                .appVersion(SMAdManager.getInstance().getAppVersion())
                .build();
        DisplayAdManager.INSTANCE.initWithConfig(config);
        SMAd ad = null;
        DisplayAd displayAd = DisplayAdManager.INSTANCE.getDisplayWithFetch(adUnit);
        if (displayAd != null) {
            ad = new SMDisplayAd(displayAd);
        }
        return ad;
    }

    /**
     * Asks the provider for a single ad, passing options through to the GAM branch.
     */
    public void fetchOnDemandAds(String adUnit, SMAdFetcherOptions options) {
        fetchAdsFromProviderWithFetcherOptions(adUnit, 1, null, null, options);
    }

    /**
     * Tops up positioned Taboola stream ads. With no position map yet for the unit it loads
     * numberOfAds at once; otherwise it works out how many loaded ads lie beyond the current
     * position and loads more when those plus in-flight ones fall below numberOfAds. Returns true
     * when a load was started, and false also when the unit has no interval settings.
     */
    public boolean fetchTaboolaStreamAdsIfBelowLimit(final String adUnitString,
                                                     final int currentAdPosition, final int numberOfAds) {

        AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
        kotlin.Pair<Integer, Integer> streamIntervalMap =
                adFetcherService.getTaboolaStreamIntervalMapValues(adUnitString);
        kotlin.Pair<Boolean, LinkedHashMap<Integer, SMAd>> streamPositionMap =
                adFetcherService.getTaboolaStreamAdPositionMap().get(adUnitString);
        if (streamIntervalMap != null) {
            if (streamPositionMap == null) {
                // Stream loads pass no article meta.
                prepareLoadTaboolaAd(adUnitString, numberOfAds, null);
                return true;
            } else {
                int startPosition = streamIntervalMap.getFirst();
                int repeatInterval = streamIntervalMap.getSecond();
                LinkedHashMap<Integer, SMAd> positionMap = streamPositionMap.getSecond();
                // A zero repeat interval would divide by zero below, so such units are never
                // topped up here.
                if (positionMap != null && repeatInterval != 0) {
                    int availableStreamAds = 0;
                    // An empty map leaves availableStreamAds at 0, so only in-flight loads count.
                    if (!positionMap.isEmpty()) {
                        // Example: start 3, interval 5 and current position 13 give offset 10,
                        // index 10 / 5 = 2, plus 1 = 3 ads consumed; with 4 ads in the map, 1
                        // remains, and with none in flight and numberOfAds 3, 1 < 3 starts a load.
                        int offset = currentAdPosition - startPosition;
                        int nextConsumingAdIndex = offset / repeatInterval;  //Integer division
                        nextConsumingAdIndex += 1;  //index to position
                        availableStreamAds = positionMap.size() - nextConsumingAdIndex;
                    }
                    Queue<?> inprogressTaboolaStreamAds =
                            adFetcherService.getTaboolaStreamAdInProgress(adUnitString);
                    if ((availableStreamAds + inprogressTaboolaStreamAds.size()) < numberOfAds) {
                        prepareLoadTaboolaAd(adUnitString, numberOfAds, null);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With article meta set, the map PageContextUtils returns for the page URL key is passed on as
     * keyword targeting; otherwise the take runs with no cookies or keywords.
     */
    public SMAd getAdAndFetchIfNeeded(String adUnit) {
        if (isAdMetaAvailable()) {
            Map<String, String> pageContext = PageContextUtils.getPageContextAttributeMap(CustomTargetingKeys.PAGE_URL);
            return getAdAndFetchIfNeeded(adUnit, pageContext);
        } else {
            return getAdAndFetchIfNeeded(adUnit, null, null);
        }
    }

    /**
     * Same choice as getAdAndFetchIfNeeded, with options carried through.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(String adUnit, SMAdFetcherOptions options) {
        if (isAdMetaAvailable()) {
            Map<String, String> pageContext = PageContextUtils.getPageContextAttributeMap(CustomTargetingKeys.PAGE_URL);
            return getAdAndFetchIfNeededWithFetcherOptions(adUnit, pageContext, options);
        } else {
            return getAdAndFetchIfNeededWithFetcherOptions(adUnit, null, null, options);
        }
    }

    /**
     * Reads the size from AdsServiceFetcher, not from the native, ad-service or display queues in
     * this class.
     */
    public int getAdCurrentQueueSize(final String adUnitString) {
        return AdsServiceFetcher.INSTANCE.getAdCurrentQueueSize(adUnitString);
    }

    /**
     * Takes the next ad without starting any fetch, checking types in the order ad-service,
     * native, display, GAM, Taboola; null when the unit string is empty or the queue holds
     * nothing.
     */
    public SMAd getAdIfAvailable(final String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnitString)) {
                Queue<SMAd> adQueue = adServiceQueues.get(adUnitString);
                // Reset even when the queue is empty, so the next ads parsed may download images
                // again.
                remainingImageDownloads = imageDownloadLimit;
                if (adQueue != null && adQueue.size() > 0) {
                    return adQueue.poll();
                }
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = nativeAdQueues.get(adUnitString);
                remainingImageDownloads = imageDownloadLimit;
                if (adQueue != null && adQueue.size() > 0) {
                    return adQueue.poll();
                }
            } else if (SMAdManager.getInstance().isDisplayAdUnit(adUnitString)) {
                Queue<SMAd> adQueue = displayAdQueues.get(adUnitString);
                if (adQueue != null && adQueue.size() > 0) {
                    return adQueue.poll();
                }
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnitString)) {
                Queue<SMAd> adServiceQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                if (adServiceQueue != null && adServiceQueue.size() > 0) {
                    return adServiceQueue.poll();
                }
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnitString)) {
                // With article meta, the Taboola ad comes from AdsServiceFetcher's article lookup
                // keyed by theme and meta instead of the queue.
                if (isAdMetaAvailable()) {
                    return AdsServiceFetcher.INSTANCE.getTaboolaArticleAd(MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context), articleAdMeta, adUnitString);
                } else {
                    Queue<SMAd> adServiceQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnitString);
                    if (adServiceQueue != null && adServiceQueue.size() > 0) {
                        SMAd currSmAd = adServiceQueue.poll();
                        // For units not set up as classic stream, the rest of the queue is
                        // discarded after a take; see clearTaboolaCache.
                        clearTaboolaCache(adUnitString);
                        return currSmAd;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the ad for a list position from nativeAdQueues. When not scrolling, an ad already
     * handed out at this position is returned again without polling or refilling, so a redraw
     * keeps the same ad. Otherwise the next queued ad is taken and remembered at the position,
     * replacing any earlier one, and a refill runs when the queue is below half of numberOfAds.
     */
    public SMAd getNextAdForAdUnitForPosition(String adUnit, int numberOfAds, int adPosition, boolean isScrolling) {
        Queue<SMAd> adQueue = nativeAdQueues.get(adUnit);
        HashMap<Integer, SMAd> temp = adUnitPositionMap.get(adUnit);
        SMAd sMAd = null;
        // Example: position 4 earlier got ad A; a non-scrolling call for 4 returns A, while a
        // scrolling call takes ad B and stores it at 4.
        if ((temp != null) && (!isScrolling)) {
            sMAd = temp.get(adPosition);
            if (sMAd != null) {
                return sMAd;
            }
        }

        // With an empty queue the result is null and the remembered ad for the position is left as
        // it was.
        if (adQueue != null && adQueue.size() > 0) {
            sMAd = adQueue.poll();
            if (temp == null) {
                HashMap<Integer, SMAd> newTemp = new HashMap<>();
                newTemp.put(adPosition, sMAd);
                adUnitPositionMap.put(adUnit, newTemp);
            } else {
                temp.put(adPosition, sMAd);
            }
        }
        this.fetchAdsIfBelowLimit(adUnit, numberOfAds);
        return sMAd;
    }

    /**
     * Turns one creative's unit list into an SMAd, letting the first unit's tag decide the shape.
     * One unit without a multi-image carousel tag becomes a single-unit ad; several units, or such
     * a tag, try a collection at 5 or more units, then a carousel. Several units that are neither
     * a multi-image carousel tag nor display type 2 become a single-unit ad from the first unit
     * only when large cards are enabled, and null otherwise. An empty list gives null.
     */
    public SMAd getSMAd(List<YahooNativeAdUnit> adUnitList) {

        if (adUnitList.isEmpty()) {
            return null;
        }

        SMAd sMAd = null;
        AdViewTag tag = new AdViewTag();
        tag.parse(adUnitList.get(0));
        // Kept in the shared field so NativeAdFetchListener can stamp it on the ad and report it.
        preTapFormat = tag.getPreTapFormat();
        if(isSingleUnitAd(adUnitList.size(), tag)) {
            return createSingleUnitAd(adUnitList.get(0));
        } else if (adUnitList.size() >  1 || isMultiImageCarouselTag(tag)) {
            // Carousel tag or Collection
            creativeId = adUnitList.get(0).getCreativeId();
            if (adUnitList.size() >= COLLECTION_AD_ADUNITS_LIMIT) {
                sMAd = createCollectionAd(adUnitList, tag);
                // A null collection, when both collection features are off, falls through to the
                // carousel checks.
                if (sMAd != null) {
                    return sMAd;
                }
            }

            if (isMultiImageCarouselTag(tag)) {
                sMAd = createCarouselAd(adUnitList, tag);
            } else {
                final YahooNativeAdUnit unit0 = adUnitList.get(0);
                // Display type 2: multi image unit
                if (unit0.getDisplayType() == 2) {
                    sMAd = createCarouselAd(adUnitList, tag);
                } else if (SMAdManager.getInstance().isLargeCardEnabled()) {
                    sMAd = createSingleUnitAd(unit0);
                }
            }
        }
        return sMAd;
    }


    // Get all types of Ads
    public List<SMAd> getSMAdList(final YahooNativeAd yahooNativeAd) {
        // Get units map for this native Ad.
        final Map<String, List<YahooNativeAdUnit>> unitMap = yahooNativeAd.getAdUnitsMap();
        // Builds one ad per unit list of a section fetch without getSMAd's tag checks: a single
        // unit goes to createSingleUnitAd, more go to createCarouselAd, and empty lists or
        // creatives that give no ad are skipped. SectionFetchListener uses it when native
        // providers are off.
        List<SMAd> smAdList = new ArrayList<>();

        for (final List<YahooNativeAdUnit> unitList : unitMap.values()) {
            SMAd sMAd;
            if (unitList.size() == 1) {
                sMAd = createSingleUnitAd(unitList.get(0));
                if (sMAd != null) {
                    smAdList.add(sMAd);
                }
            } else if (unitList.size() > 1) {
                AdViewTag tag = new AdViewTag();
                tag.parse(unitList.get(0));
                sMAd = createCarouselAd(unitList, tag);
                if (sMAd != null) {
                    smAdList.add(sMAd);
                }
            }
        }
        return smAdList;
    }

    /**
     * Skips empty unit strings so no blank key is stored.
     */
    private void recordFetchStart(final String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString)) {
            fetchStartTimes.put(adUnitString, System.currentTimeMillis());
        }
    }

    /**
     * Sets the display flag and the start time together; finishDisplayFetch undoes the flag.
     */
    private void markDisplayFetchInProgress(final String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString)) {
            displayFetchInProgress.put(adUnitString, true);
            recordFetchStart(adUnitString);
        }
    }

    /**
     * Logs the elapsed time, then removes the flag; a removed key reads as idle in
     * isDisplayFetchInProgress.
     */
    private void finishDisplayFetch(final String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString)) {
            logFetchResponseTime(adUnitString);
            displayFetchInProgress.remove(adUnitString);
        }
    }

    private boolean isDisplayFetchInProgress(final String adUnitString) {
        return !TextUtils.isEmpty(adUnitString) && (displayFetchInProgress.get(adUnitString) != null)
                && Boolean.TRUE.equals(displayFetchInProgress.get(adUnitString));
    }

    /**
     * Only logs; the value is milliseconds since the start recorded for the unit.
     */
    private void logFetchResponseTime(final String adUnitString) {
        if (!TextUtils.isEmpty(adUnitString) && (fetchStartTimes.get(adUnitString) != null)) {
            Long fetchResponseTime = System.currentTimeMillis() - fetchStartTimes.get(adUnitString);
            Log.d(LOG_TAG, "Fetch response time for adunit - " + adUnitString + ": " + fetchResponseTime);
        }
    }

    /**
     * A non-null meta also initialises PageContextUtils, which the page-context lookups read;
     * setting null switches back to the non-article paths but leaves PageContextUtils as it was.
     */
    public void setArticleAdMeta(final ArticleAdMeta articleAdmeta) {
        this.articleAdMeta = articleAdmeta;
        if (articleAdMeta != null) {
            PageContextUtils.initPageContextUtils(articleAdMeta);
        }
    }

    public boolean isAdMetaAvailable() {
        return this.articleAdMeta != null;
    }

    /**
     * Looks only at nativeAdQueues; the ad-service, display, GAM and Taboola queues are not
     * considered.
     */
    public boolean isNextAdAvailable() {
        // Check limits for all queues
        Set<String> adUnitStrings = nativeAdQueues.keySet();
        for (final String adUnitString : adUnitStrings) {
            Queue<SMAd> adQueue = nativeAdQueues.get(adUnitString);
            if (adQueue.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads one GAM ad. When the GAM ad loader is off both globally and in options, loading runs
     * on the calling thread; otherwise it runs on a new single-thread executor. shutdown only
     * refuses new tasks, so the submitted load still runs and the thread then ends.
     */
    public void prepareLoadGamAd(final String adUnitString, final SMAdFetcherOptions options) {
        if (!SMAdManager.getInstance().getEnableGAMAdLoader() && (options == null || !options.getEnableGAMAdLoader())) {
            loadGamAd(adUnitString, options);
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                loadGamAdAsync(adUnitString, options);
            });
            executor.shutdown();
        }
    }

    /**
     * Builds a GAMAdsLoader for one unit from SMAdManager settings, the unit config and options.
     * Targeting is added in layers: app or article attributes, then unit-specific custom targeting
     * from GAMUtils, then the page context in options. Its listener turns loaded ads into
     * SMGAMDisplayAd, SMGAMNativeAd or SMGAMEdgeToEdgeAd in AdsServiceFetcher's queue and maps
     * failures to AdErrorCode values, lowering the in-flight count on both paths.
     */
    private GAMAdsLoader buildGamAdsLoader(final String adUnitString, final SMAdFetcherOptions options) {
        final boolean isBannerSupported = GAMUtils.INSTANCE.isBannerSupported(adUnitString);
        final boolean isNativeSupported = GAMUtils.INSTANCE.isNativeSupported(adUnitString);
        final boolean isEdgeToEdgeSupported = GAMUtils.INSTANCE.isEdgeToEdgeSupported(adUnitString);
        final String humanScriptUrl = SMAdManager.getInstance().getHumanScriptUrl();
        final boolean headerBiddingEnabled = SMAdManager.getInstance().isPrebidEnabled();
        final int prebidTimeout = SMAdManager.getInstance().getPrebidTimeout();
        final int prebidAutoRefreshInterval = SMAdManager.getInstance().getAutorefreshInterval();
        final boolean enablePBDDirectLogging = SMAdManager.getInstance().getEnablePBDDirectLogging();

        boolean isGAMAdLoaderEnabled = SMAdManager.getInstance().getEnableGAMAdLoader() || (options != null && options.getEnableGAMAdLoader());
        GAMAdsLoader.Builder gamAdsBuilder = new GAMAdsLoader.Builder();
        gamAdsBuilder.context(context);

        String gamAdPath = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
                .getAdNetworkAdPath();
        if (gamAdPath != null && !gamAdPath.isEmpty()) {
            // Use GAM ad path to fetch from GAM server
            gamAdsBuilder.adUnitString(gamAdPath);

            // Use SMAd ad unit string for ad queue name
            gamAdsBuilder.adUnitQueueName(adUnitString);
        } else {
            // Use SMAd ad unit string to fetch from GAM server
            gamAdsBuilder.adUnitString(adUnitString);
        }

        // An empty human script URL is treated like none.
        if (!(null == humanScriptUrl || humanScriptUrl.isEmpty())) {
            gamAdsBuilder.humanScriptUrl(humanScriptUrl);
        }
        gamAdsBuilder.isBannerEnabled(isBannerSupported);
        gamAdsBuilder.isNativeEnabled(isNativeSupported);
        gamAdsBuilder.isEdgeToEdgeEnabled(isEdgeToEdgeSupported);
        gamAdsBuilder.enableHeaderBidding(headerBiddingEnabled);
        gamAdsBuilder.setPrebidTimeout(prebidTimeout);
        gamAdsBuilder.setPrebidAutoRefreshInterval(prebidAutoRefreshInterval);
        gamAdsBuilder.setEnablePBDDirectLogging(enablePBDDirectLogging);
        gamAdsBuilder.setEnableGAMAdPlaceholder((options != null && options.getEnableGAMAdPlaceholder()));

        gamAdsBuilder.setEnableAdLoader(isGAMAdLoaderEnabled);
        gamAdsBuilder.setPlaceholderCallback((options != null) ? options.getGamPlaceholderCallback() : null);
        gamAdsBuilder.setAdImpressionCallback((options != null) ? options.getAdInstrumentationCallback() : null);
        gamAdsBuilder.setGAMAdLoadListener((options != null) ? options.getGamAdLoadListener() : null);

        // Each configured pair is width then height, so (300, 250) enables a 300x250 slot.
        List<Pair<Integer, Integer>> gamAdSizes = SMAdManager.getInstance().getAdUnitConfig(adUnitString).getGamAdSizeList();
        for (final Pair<Integer, Integer> sizePair : gamAdSizes) {
            AdSize adSize = new AdSize(sizePair.first, sizePair.second);
            gamAdsBuilder.enableAdSize(adSize);
        }

        // Add app specific targeting, e.g. bucket id
        if (!isAdMetaAvailable()) {
            // Without article meta, app-level attributes are sent: the bucket key as a one-element
            // list and every other key as its string value. A failure here is logged as telemetry
            // and the loader is still built with whatever targeting was added before it.
            try {
                Map<String, Object> adTargetAttr =
                        GAMUtils.INSTANCE.getGamAdInstrumentationCustomTargeting(adUnitString, context);
                for (Map.Entry<String, Object> aKeyValue : adTargetAttr.entrySet()) {
                    if (aKeyValue.getKey().equals(CustomTargetingKeys.BUCKET.getTargetingKey())) {
                        ArrayList<String> values = new ArrayList<>(Arrays.asList(String.valueOf(aKeyValue.getValue())));
                        gamAdsBuilder.addCustomTargeting(aKeyValue.getKey(), values);
                    } else {
                        gamAdsBuilder.addCustomTargeting(aKeyValue.getKey(), String.valueOf(aKeyValue.getValue()));
                    }
                }
            } catch(ConcurrentModificationException e) {
                Log.e(LOG_TAG, "Error while passing App Ad Meta to Gam with ConcurrentModificationException: " + e);
                Map<String, String> extraData = new HashMap<>();
                extraData.put("adUnitString", adUnitString);
                extraData.put("message", e.toString());
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_AD_META_EXCEPTION, extraData);
            } catch(Exception e) {
                Log.e(LOG_TAG, "Error while passing App Ad Meta to Gam with an exception: " + e);
                Map<String, String> extraData = new HashMap<>();
                extraData.put("adUnitString", adUnitString);
                extraData.put("message", e.toString());
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_AD_META_EXCEPTION, extraData);
            }

            // Page URL from the app when one is set.
            if (SMAdManager.getInstance().getAppPageUrl() != null) {
                gamAdsBuilder.pageUrl(SMAdManager.getInstance().getAppPageUrl());
            }
        } else {
            // With article meta, editorial tags and bucket are sent as one-element lists, the page
            // URL becomes the loader's page URL with the app's URL used when it is empty, and
            // other values are cast to String; any exception is only logged.
            try {
                Map<String, Object> adTargetAttr = GAMUtils.INSTANCE.getGamAdInstrumentationWithPageContext(adUnitString, context);
                for (Map.Entry<String, Object> aKeyValue : adTargetAttr.entrySet()) {
                    if ((aKeyValue.getKey().equals(CustomTargetingKeys.EDITORIAL_TAGS.getTargetingKey()))
                            || (aKeyValue.getKey().equals(CustomTargetingKeys.BUCKET.getTargetingKey()))) {
                        ArrayList<String> values = new ArrayList<>(Arrays.asList((String) aKeyValue.getValue()));
                        gamAdsBuilder.addCustomTargeting(aKeyValue.getKey(), values);
                    } else if ((aKeyValue.getKey().equals(CustomTargetingKeys.PAGE_URL.getTargetingKey()))) {
                        if (aKeyValue.getValue() == null || aKeyValue.getValue().toString().isEmpty()) {
                            if (SMAdManager.getInstance().getAppPageUrl() != null) {
                                gamAdsBuilder.pageUrl(SMAdManager.getInstance().getAppPageUrl());
                            }
                        } else {
                            gamAdsBuilder.pageUrl(aKeyValue.getValue().toString());
                        }
                    } else {
                        gamAdsBuilder.addCustomTargeting(aKeyValue.getKey(), (String)aKeyValue.getValue());
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while passing Article Ad Meta to Gam server with an exception: " + e);
            }
        }

        // Add GAM ad unit specific targeting
        final Map<String, List<String>> adTargetAttr = GAMUtils.INSTANCE.getCustomTargeting(adUnitString);
        // Unit-specific targeting from GAMUtils is added after the app or article attributes.
        for (String key: adTargetAttr.keySet()) {
            gamAdsBuilder.addCustomTargeting(key, (ArrayList<String>)adTargetAttr.get(key));
        }

        // add context attribute
        if (null != options) {
            // Page context from options comes last. "keywords" and "appHashtag" go to their own
            // setters, and String.join with a single string returns that string, so the value
            // passes through unchanged; other entries become custom targeting.
            Map<String, String> pageContext = options.getPageContextParams();
            for (Map.Entry<String, String> entry : pageContext.entrySet()) {
                if (entry.getKey().equals("keywords")) {
                    String value = entry.getValue();
                    gamAdsBuilder.setAppKeywords(String.join(",", value));
                } else if (entry.getKey().equals("appHashtag")) {
                    String value = entry.getValue();
                    gamAdsBuilder.setAppHashtag(String.join(",", value));
                } else {
                    gamAdsBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }
        }

        GAMAdsLoader.GAMAdsEventListener gamAdsEventListener = new GAMAdsLoader.GAMAdsEventListener() {
            @Override
            public void onAdError(@NonNull AdsServiceAdapter.AdsServiceErrorType errorType,
                                  @NonNull String error) {
                // Failures lower the in-flight count first, so refill checks that add it to the
                // queue size can request again.
                Log.d(SMAdFetcher.LOG_TAG, "Failed to load GAM ad with adUnitString: " + adUnitString + ", Error: " + error);
                AdsServiceFetcher adsServiceFetcher = AdsServiceFetcher.INSTANCE;
                adsServiceFetcher.decreaseInProgressCount(adUnitString);
                // Setup failures map to AD_SETUP_ERROR (2), load and network failures to
                // AD_LOADING_ERROR (1), and anything else to AD_UNKNOWN_ERROR (0).
                switch((GAMAdsServiceError.GAMErrorType) errorType) {
                    case GAM_CONFIG_ERROR:
                    case GAM_AD_RESIZE_ERROR:
                    case GAM_AD_REQUEST_INVALID_ERROR:
                        SMAdFetcher.this.notifyAdError(AdErrorCode.AD_SETUP_ERROR.getErrorCode(), adUnitString);
                        break;
                    case GAM_AD_FAIL_TO_LOAD_ERROR:
                    case GAM_NETWORK_ERROR:
                        SMAdFetcher.this.notifyAdError(AdErrorCode.AD_LOADING_ERROR.getErrorCode(), adUnitString);
                        break;
                    default: {
                        SMAdFetcher.this.notifyAdError(AdErrorCode.AD_UNKNOWN_ERROR.getErrorCode(), adUnitString);
                        break;
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad gamAd) {
                SMAd sampleGamSMAd = null;
                // The model follows whichever part the loaded ad carries, checked in this order:
                // an ad view, a native ad, then an ad config.
                if (((GAMAd) gamAd).getGamAdView() != null) {
                    sampleGamSMAd = new SMGAMDisplayAd(adUnitString, (GAMAd) gamAd);
                } else if (((GAMAd) gamAd).getNativeAd() != null) {
                    sampleGamSMAd = new SMGAMNativeAd(adUnitString, (GAMAd) gamAd);
                } else if (((GAMAd) gamAd).getAdConfig() != null) {
                    sampleGamSMAd = new SMGAMEdgeToEdgeAd(adUnitString, (GAMAd) gamAd);
                }

                // Add the latest ad to the SMAd queue
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                Queue<SMAd> adQueue = adFetcherService.getAdQueue(adUnitString);
                if (adQueue == null) {
                    adQueue = new LinkedList<>();
                }
                adQueue.add(sampleGamSMAd);
                adFetcherService.setAdQueue(adUnitString, adQueue);
                // Listeners are matched against AdsServiceFetcher's queue map, where the ad was
                // just stored.
                notifyNativeAdReady(adUnitString, adFetcherService.getAdQueueMap());
                // The in-flight count drops only after the ad is queued, so queued plus in-flight
                // never falls below the real total during the hand-off.
                adFetcherService.decreaseInProgressCount(adUnitString);
            }
        };
        gamAdsBuilder.adEventListener(gamAdsEventListener);

        return gamAdsBuilder.build();
    }

    /**
     * Target of the deferred request that refillQueue registers; it loads for the meta handed back
     * by AdsServiceFetcher.
     */
    private void prepareTaboolaAdForMeta(final String adUnitString, final Integer queueSize, ArticleAdMeta adMeta) {
        prepareLoadTaboolaAd(adUnitString, queueSize, adMeta);
    }

    /**
     * Loads Taboola ads for one unit, always building the loader on the main thread. Called from
     * main, it builds and fetches directly; called from another thread, a new executor posts the
     * build to the main thread, waits for it and then fetches from the worker. A unit without
     * config builds no loader and nothing is fetched.
     */
    public void prepareLoadTaboolaAd(final String adUnitString, final int numOfAds, final ArticleAdMeta adMeta) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                fetchTaboolaAdAsync(adUnitString, numOfAds, adMeta);
            });
            // shutdown lets the submitted task finish and then ends the thread.
            executor.shutdown();
        } else {
            TaboolaAdsLoader taboolaAdsLoader = buildTaboolaAdsLoader(adUnitString, numOfAds, adMeta);
            if (taboolaAdsLoader != null) {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                adFetcherService.fetchAd(adUnitString, taboolaAdsLoader);
            }
        }
    }

    /**
     * Runs on the executor thread. The FutureTask posted to the main looper builds the loader into
     * the AtomicReference, and get() blocks this worker, never the main thread, until that has
     * run. Interruption or a failure in the build reports NO_ADS_ERROR_CODE.
     */
    private void fetchTaboolaAdAsync(final String adUnitString, final int numOfAds,
                                     final ArticleAdMeta adMeta) {
        final AtomicReference<TaboolaAdsLoader> taboolaAdsLoader = new AtomicReference<>(null);
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            createTaboolaLoaderOnMain(taboolaAdsLoader, adUnitString, numOfAds, adMeta);
        }, null);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(futureTask);
        try {
            futureTask.get();
            // A null loader means the unit had no config; no fetch and no error follow.
            TaboolaAdsLoader adapter = taboolaAdsLoader.get();
            if (adapter != null) {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                adFetcherService.fetchAd(adUnitString, adapter);
            }
        } catch (InterruptedException | ExecutionException e) {
            Log.e(LOG_TAG, e.toString());
            notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
        }
    }

    /**
     * Runs on the main thread and hands the built loader back through the reference.
     */
    private void createTaboolaLoaderOnMain(final AtomicReference<TaboolaAdsLoader> taboolaAdsLoader,
                                           final String adUnitString, final int numOfAds,
                                           final ArticleAdMeta metaData) {
        taboolaAdsLoader.set(buildTaboolaAdsLoader(adUnitString, numOfAds, metaData));
    }

    /**
     * Builds a TaboolaAdsLoader from the unit config, or returns null when SMAdManager has none.
     * The three format flags are: classic or classic-stream display card, native large card, and
     * classic-stream display card alone. The listener forwards loads to ad or stream listeners,
     * and errors to both kinds after lowering the in-flight count.
     */
    private TaboolaAdsLoader buildTaboolaAdsLoader(final String adUnitString, final int numOfAds,
                                                   final ArticleAdMeta metaData) {
        SMAdUnitConfig currSmAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString);
        if (currSmAdUnitConfig == null) {
            return null;
        }
        String adNetworkAdPath = SMAdManager.getInstance().getAdUnitConfig(adUnitString).getAdNetworkAdPath();
        String taboolaQueueName = null;
        // With no network path, the unit string is sent as the path and no separate queue name is
        // set; with one, the path is sent and ads queue under the unit string.
        if (TextUtils.isEmpty(adNetworkAdPath)) {
            adNetworkAdPath = adUnitString;
        } else {
            taboolaQueueName = adUnitString;
        }

        TaboolaAdsLoader taboolaAdsLoader = new TaboolaAdsLoader(context,
                currSmAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC) ||
                        currSmAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                                SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM),
                currSmAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD,
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_NATIVE),
                currSmAdUnitConfig.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM),
                currSmAdUnitConfig.getTaboolaSourceType(),
                SMAdManager.getInstance().getTaboolaPageUrl(),
                currSmAdUnitConfig.getTaboolaPageType(),
                currSmAdUnitConfig.getTaboolaMode(),
                currSmAdUnitConfig.getTaboolaBorderStyle(),
                adNetworkAdPath,
                taboolaQueueName,
                numOfAds,
                currSmAdUnitConfig.getTaboolaAdSize(),
                currSmAdUnitConfig.getTaboolaExtraProperties(),
                metaData,
                new TaboolaAdsLoader.TaboolaEventListener() {
                    @Override
                    public void onAdLoaded(final @NonNull Ad ad) {
                        // Article loads are announced against the article ad map for the current
                        // theme and meta, plain loads against AdsServiceFetcher's queue map; in
                        // both cases onAdEnqueued fires only if the map holds ads for the unit.
                        if (metaData != null) {
                            boolean isDarkModeEnabled = MiscUtilsKt.INSTANCE
                                    .isDarkModeThemeEnabled(context);
                            notifyNativeAdReady(adUnitString, (ConcurrentHashMap) AdsServiceFetcher.INSTANCE
                                    .getTaboolaArticleHashMap(isDarkModeEnabled, metaData));
                        } else {
                            notifyNativeAdReady(adUnitString, AdsServiceFetcher.INSTANCE.getAdQueueMap());
                        }
                    }

                    @Override
                    public void onAdLoadedForPosition(final int position, final @NonNull Ad ad) {
                        // The ad is looked up by position, and stream listeners hear only if one
                        // is there.
                        SMAd streamAd =
                                AdsServiceFetcher.INSTANCE.getTaboolaStreamAdFromPosition(adUnitString, position);
                        notifyStreamAdEnqueued(adUnitString, position, streamAd);
                    }

                    @Override
                    public void onAdError(@NonNull AdsServiceAdapter.AdsServiceErrorType errorType, @NonNull String error) {
                        // Stream listeners get the raw error type and message, unit listeners get
                        // NO_ADS_ERROR_CODE.
                        AdsServiceFetcher.INSTANCE.decreaseInProgressCount(adUnitString);
                        notifyStreamAdError(errorType, error);
                        notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                    }

                    @Override
                    public void onInitialAdFetched(@NonNull String adUnit) {
                        notifyInitialStreamAdFetched(adUnit);
                    }
                });
        return taboolaAdsLoader;
    }

    /**
     * Checks whether a take would return an ad, without taking one. Only the ad-service, GAM,
     * native and display queues are consulted, each only for a unit of that type; a null or empty
     * unit string gives false.
     */
    public boolean isNextAdAvailable(String adUnitString) {
        if (adUnitString == null || adUnitString.isEmpty()) {
            return false;
        }

        return ((SMAdManager.getInstance().isAdServiceUnitType(adUnitString)
                && hasQueuedAd(adServiceQueues.get(adUnitString)))
                || (SMAdManager.getInstance().isGAMUnitType(adUnitString)
                && hasQueuedAd(AdsServiceFetcher.INSTANCE
                .getAdQueue(adUnitString)))
                || (SMAdManager.getInstance().isNativeAdUnit(adUnitString)
                && hasQueuedAd(nativeAdQueues.get(adUnitString)))
                || (SMAdManager.getInstance().isDisplayAdUnit(adUnitString)
                && hasQueuedAd(displayAdQueues.get(adUnitString))));
    }

    /**
     * A null queue counts as empty.
     */
    private boolean hasQueuedAd(final Queue<SMAd> queue) {
        return queue != null && queue.size() > 0;
    }

    /**
     * If keywordTargeting differs from the keywords on the unit's stored YahooNativeAd, the
     * in-progress flag is cleared and the keywords are rewritten, so the refill in the call below
     * can fetch with the new targeting even while an older request is running. The map is then
     * passed on as keyword targeting with no cookies.
     */
    public SMAd getAdAndFetchIfNeeded(final String adUnit, Map<String, String> keywordTargeting) {
        final YahooNativeAd yahooNativeAd = yahooNativeAds.get(adUnit);
        if (keywordTargeting != null && yahooNativeAd != null &&
                !yahooNativeAd.getOathAdTargeting().getKeywords().equals(keywordTargeting)) {
            fetchInProgress.put(adUnit, false);
            yahooNativeAd.getOathAdTargeting().setKeywords(keywordTargeting);
        }
        return getAdAndFetchIfNeeded(adUnit, null, keywordTargeting);
    }

    /**
     * Same keyword check as the method above, then the options variant of the take.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(final String adUnit, Map<String, String> keywordTargeting, final SMAdFetcherOptions options) {
        final YahooNativeAd yahooNativeAd = yahooNativeAds.get(adUnit);
        if (keywordTargeting != null && yahooNativeAd != null &&
                !yahooNativeAd.getOathAdTargeting().getKeywords().equals(keywordTargeting)) {
            fetchInProgress.put(adUnit, false);
            yahooNativeAd.getOathAdTargeting().setKeywords(keywordTargeting);
        }
        return getAdAndFetchIfNeededWithFetcherOptions(adUnit, null, keywordTargeting, options);
    }

    /**
     * Takes the next ad for the unit and refills for every type but display, so the queue is
     * topped up on each take. Types are checked in the order ad-service, GAM, Taboola with support
     * on, native, display. Display units fetch only when their queue is empty and a display config
     * exists. Returns null when nothing was queued; a successful fetch then fills the queue and
     * listeners hear onAdEnqueued.
     */
    public SMAd getAdAndFetchIfNeeded(final String adUnit, Map<String, String> cookies, Map<String, String> keywordTargeting) {
        SMAd sMAd = null;
        if (!TextUtils.isEmpty(adUnit)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnit)) {
                Queue<SMAd> queue = adServiceQueues.get(adUnit);
                // The image budget is reset on every take of this type, whether or not the queue
                // held an ad.
                remainingImageDownloads = imageDownloadLimit;

                if (queue != null && queue.size() > 0) {
                    sMAd = queue.poll();
                }

                // Refill ads in this queue if less than queue size
                refillQueue(adUnit, cookies, keywordTargeting, null);
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnit)) {
                Queue<SMAd> adQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnit);
                remainingImageDownloads = imageDownloadLimit;

                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                }

                // Refills with no options; the options variant of this method passes them on.
                refillAdIfBelowLimit(adUnit, null);
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnit)
                    && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                // With article meta, the ad comes from the article lookup and no queue is polled
                // or cleared.
                if (isAdMetaAvailable()) {
                    sMAd = AdsServiceFetcher.INSTANCE
                            .getTaboolaArticleAd(MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context),
                                    articleAdMeta, adUnit);
                } else {
                    Queue<SMAd> adServiceQueue =
                            AdsServiceFetcher.INSTANCE.getAdQueue(adUnit);
                    remainingImageDownloads = imageDownloadLimit;
                    if (adServiceQueue != null && adServiceQueue.size() > 0) {
                        sMAd = adServiceQueue.poll();
                        // Non-stream Taboola queues are emptied after each take; see
                        // clearTaboolaCache.
                        clearTaboolaCache(adUnit);
                    }
                }
                refillAdIfBelowLimit(adUnit, null);
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnit)) {
                Queue<SMAd> adQueue = nativeAdQueues.get(adUnit);
                remainingImageDownloads = imageDownloadLimit;

                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                }

                // Refill ads in this queue if less than queue size
                refillQueue(adUnit, cookies, keywordTargeting, null);
            } else if (SMAdManager.getInstance().isDisplayAdUnit(adUnit)) {
                Queue<SMAd> adQueue = displayAdQueues.get(adUnit);
                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                } else if (SMAdManager.getInstance().isDisplayConfig()){
                    fetchAdsServiceAsync(adUnit);
                }
            }
        }
        return sMAd;
    }

    /**
     * Same as the cookies-and-keywords getAdAndFetchIfNeeded, except options reach every refill.
     */
    public SMAd getAdAndFetchIfNeededWithFetcherOptions(final String adUnit, Map<String, String> cookies, Map<String, String> keywordTargeting, final SMAdFetcherOptions options) {
        SMAd sMAd = null;
        if (!TextUtils.isEmpty(adUnit)) {
            if (SMAdManager.getInstance().isAdServiceUnitType(adUnit)) {
                Queue<SMAd> queue = adServiceQueues.get(adUnit);
                remainingImageDownloads = imageDownloadLimit;

                if (queue != null && queue.size() > 0) {
                    sMAd = queue.poll();
                }

                // Refill ads in this queue if less than queue size
                refillQueue(adUnit, cookies, keywordTargeting, options);
            } else if (SMAdManager.getInstance().isGAMUnitType(adUnit)) {
                Queue<SMAd> adQueue = AdsServiceFetcher.INSTANCE.getAdQueue(adUnit);
                remainingImageDownloads = imageDownloadLimit;

                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                }

                refillAdIfBelowLimit(adUnit, options);
            } else if (SMAdManager.getInstance().isTaboolaUnitType(adUnit)
                    && SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                if (isAdMetaAvailable()) {
                    sMAd = AdsServiceFetcher.INSTANCE
                            .getTaboolaArticleAd(MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context),
                                    articleAdMeta, adUnit);
                } else {
                    Queue<SMAd> adServiceQueue =
                            AdsServiceFetcher.INSTANCE.getAdQueue(adUnit);
                    remainingImageDownloads = imageDownloadLimit;
                    // isEmpty here and size() > 0 in the sibling method test the same thing.
                    if (adServiceQueue != null && !adServiceQueue.isEmpty()) {
                        sMAd = adServiceQueue.poll();
                        clearTaboolaCache(adUnit);
                    }
                }
                refillAdIfBelowLimit(adUnit, options);
            } else if (SMAdManager.getInstance().isNativeAdUnit(adUnit)) {
                Queue<SMAd> adQueue = nativeAdQueues.get(adUnit);
                remainingImageDownloads = imageDownloadLimit;

                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                }

                // Refill ads in this queue if less than queue size
                refillQueue(adUnit, cookies, keywordTargeting, options);
            } else if (SMAdManager.getInstance().isDisplayAdUnit(adUnit)) {
                Queue<SMAd> adQueue = displayAdQueues.get(adUnit);
                if (adQueue != null && adQueue.size() > 0) {
                    sMAd = adQueue.poll();
                } else if (SMAdManager.getInstance().isDisplayConfig()){
                    fetchAdsServiceAsync(adUnit);
                }
            }
        }
        return sMAd;
    }

    /**
     * Replaces the unit's AdsServiceFetcher queue with an empty one unless the unit supports the
     * classic-stream display card template, so stream units keep their queued ads. A unit without
     * config is left alone.
     */
    public void clearTaboolaCache(final String adUnitString) {
        SMAdUnitConfig unitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString);
        if (unitConfig != null && !unitConfig
                .isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM)) {
            AdsServiceFetcher.INSTANCE.setAdQueue(adUnitString, new LinkedList<>());
        }
    }

    /**
     * Starts a provider fetch of numberOfAds when the queue holds fewer than half of numberOfAds,
     * using integer division: with 5, fewer than 2 queued triggers. GAM and Taboola units add
     * in-flight loads to the count. A missing queue starts no fetch. Returns whether a fetch was
     * started.
     */
    public boolean fetchAdsIfBelowLimit(final String adUnit, final int numberOfAds) {
        Queue<SMAd> adQueue;

        if (SMAdManager.getInstance().isAdServiceUnitType(adUnit)) {
            adQueue = adServiceQueues.get(adUnit);
        } else if ((SMAdManager.getInstance().isGAMUnitType(adUnit))
                || (SMAdManager.getInstance().isTaboolaUnitType(adUnit))) {
            final AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
            adQueue = adFetcherService.getAdQueue(adUnit);
            if (adQueue != null && (adQueue.size() +
                    adFetcherService.getInProgressCount(adUnit)) < numberOfAds / 2) {
                // Fetch more
                fetchAdsFromProvider(adUnit, numberOfAds, null, null);
                return true;
            } else {
                return false;
            }
        } else {
            adQueue = nativeAdQueues.get(adUnit);
        }

        if (adQueue != null && adQueue.size() < numberOfAds / 2) {
            // Fetch more
            fetchAdsFromProvider(adUnit, numberOfAds, null, null);
            return true;
        }
        return false;
    }

    /**
     * Fetches ads for a list of section names in one request and hands the parsed list to listener
     * through SectionFetchListener instead of queuing them. Cookies and keywords are set only when
     * their maps are non-empty.
     */
    public void fetchAdsForSectionList(final List<String> adUnitSections,
                                        final SMAdManager.IFetchListener listener,
                                        Map<String, String> cookies, Map<String, String> keywordTargeting) {
        // Only one section request runs at a time, across all units, and a second caller gets
        // THROTTLED_ERROR_CODE at once. The flag is cleared by a rejected or failed fetch below or
        // by SectionFetchListener.
        if (isSectionFetchInProgress) {
            listener.onError(ErrorCodes.THROTTLED_ERROR_CODE, creativeId);
            return;
        }
        isSectionFetchInProgress = true;

        try {
            YahooNativeAdManager.YahooNativeAdBuilder yahooNativeAdBuilder = new YahooNativeAdManager.YahooNativeAdBuilder(context)
                    .setBucketIds(bucketIds)
                    .setAdUnitSections(adUnitSections)
                    .setPartnerId(SMAdManager.getInstance().getPartnerCode())
                    .setFetchListener(new SectionFetchListener(listener))
                    .setFlurryApiKey(SMAdManager.getInstance().getFlurryApiKey());

            if (cookies != null && cookies.size() > 0) {
                yahooNativeAdBuilder.setOathCookies(cookies);
            }

            if (keywordTargeting != null && keywordTargeting.size() > 0) {
                yahooNativeAdBuilder.setKeywords(keywordTargeting);
            }

            YahooNativeAd yahooNativeAd = yahooNativeAdBuilder.build();

            // Fetch Ad section list
            if (!YahooNativeAdManager.getInstance().fetchAd(yahooNativeAd)) {
                // A rejected request clears the flag so the next call is not throttled; the
                // listener is not told.
                isSectionFetchInProgress = false;
                Log.e(LOG_TAG, "SM ad requested at " +
                        System.currentTimeMillis() + " for adUnitString - " + adUnitSections.get(0) +
                        " failed.");
            }
            HashMap<String, String> adUnitAttrs = new HashMap<String, String>();
            adUnitAttrs.put("sectionList", adUnitSections.toString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_LIST_REQUESTED,
                    adUnitAttrs);

            Log.d(LOG_TAG, "Ad list requested at " + System.currentTimeMillis());
        } catch(Exception e) {
            Log.e(LOG_TAG, "SM fetchAdsForSectionList Failed with error: " + e);
            // A build failure clears the flag and reports NO_ADS_ERROR_CODE.
            isSectionFetchInProgress = false;
            if (listener != null) {
                listener.onError(ErrorCodes.NO_ADS_ERROR_CODE, creativeId);
            }
        }
    }

    /**
     * Codes for GAM failures, passed to onAdError like ErrorCodes; the values 0 to 2 do not
     * overlap the 100 to 102 range of ErrorCodes.
     */
    enum AdErrorCode {
        AD_UNKNOWN_ERROR(0),
        AD_LOADING_ERROR(1),
        AD_SETUP_ERROR(2);

        private int errorCode;

        private AdErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() { return this.errorCode; }
    }

    /**
     * Result handler for fetchAdsForSectionList. Both callbacks clear the global section flag
     * first, so a new section request can start from inside the listener.
     */
    private class SectionFetchListener implements YahooNativeAd.FetchListener {

        private final SMAdManager.IFetchListener listener;

        public SectionFetchListener(final SMAdManager.IFetchListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(final YahooNativeAd yahooNativeAd, final int errorCode) {
            isSectionFetchInProgress = false;
            if (listener != null) {
                listener.onError(errorCode, creativeId);
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_LIST_FETCH_FAILED,
                        null, true);
            }
        }

        @Override
        public void onFetched(final YahooNativeAd yahooNativeAd) {
            isSectionFetchInProgress = false;
            List<SMAd> smAdList;

            // With native providers on, NativeAdParser builds the list; otherwise getSMAdList
            // does.
            if (SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                smAdList = NativeAdParser.INSTANCE.getSMAdList(yahooNativeAd);
            } else {
                smAdList = getSMAdList(yahooNativeAd);
            }

            if (listener != null) {
                // An empty list is reported as NO_ADS_ERROR_CODE rather than as an empty success.
                if (smAdList.isEmpty()) {
                    listener.onError(ErrorCodes.NO_ADS_ERROR_CODE, creativeId);
                } else {
                    listener.onAdFetched(smAdList);
                }
            }
        }
    }

    /**
     * Result handler for one unit's fetchAds request. Success parses each creative, appends the
     * ads to nativeAdQueues, runs a refill and notifies; errors clear the in-progress flag, log
     * telemetry and pass the error code on.
     */
    private class NativeAdFetchListener implements YahooNativeAd.FetchListener, YahooNativeAd.AuxiliaryFetchListener {
        private final String adUnitString;

        public NativeAdFetchListener(final String adUnitString) {
            this.adUnitString = adUnitString;
        }

        /**
         * Adds the shared creativeId when it is set.
         */
        private void logTelemetry(TrackingUtil.SMAdEvents smEvent) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("adUnitString", adUnitString);
            if (!TextUtils.isEmpty(creativeId)) {
                extraData.put("ad_id", creativeId);
            }
            TrackingUtil.logSponsorsMomentTelemetryEvent(smEvent, extraData, true);
        }

        /**
         * Notifies listeners before logging.
         */
        private void logErrorTelemetry(TrackingUtil.SMAdEvents smEvent, int errorCode, final String adUnitString) {
            notifyAdError(errorCode, adUnitString);
            logTelemetry(smEvent);
        }

        /**
         * Only logs telemetry with the auxiliary code.
         */
        @Override
        public void delayedFetch(int auxErrorCode, String auxMessage) {
            HashMap<String, String> extraData = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                extraData.put("adUnitString", adUnitString);
            }
            extraData.put("adUnitAuxErrorCode", String.format("%d", auxErrorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_DELAYED,
                    extraData, true);
        }

        @Override
        public void clearingCacheDueToConsentChange() {
            // Do nothing here.
        }

        @Override
        public void processingLimitedAdRequest() {
            // Do nothing here.
        }

        @Override
        public void processingStandardAdRequest() {
            // Do nothing here.
        }

        /**
         * Telemetry only, like delayedFetch.
         */
        @Override
        public void invalidFetch(int auxErrorCode, String auxMessage) {
            HashMap<String, String> extraData = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                extraData.put("adUnitString", adUnitString);
            }
            extraData.put("adUnitAuxErrorCode", String.format("%d", auxErrorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_INVALID,
                    extraData, true);
        }

        /**
         * Clears the flag first so the next take can fetch again, then passes the error code from
         * the fetch to listeners unchanged.
         */
        @Override
        public void onError(final YahooNativeAd yahooNativeAd, final int errorCode) {

            fetchInProgress.put(adUnitString, false);

            HashMap<String, String> extraData = new HashMap<>();
            if (!TextUtils.isEmpty(adUnitString)) {
                extraData.put("adUnitString", adUnitString);
            }
            extraData.put("adUnitErrorCode", String.format("%d", errorCode));

            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_FAILED,
                    extraData, true);

            // The queue count is logged only when the unit has a queue.
            if (nativeAdQueues.containsKey(adUnitString) && nativeAdQueues.get(adUnitString) != null) {
                Log.e(LOG_TAG, "Failed to fetch SponsorMoment Ad with errorCode: " + errorCode +
                        " for " + adUnitString + ". Ad count in the queue: " +
                        nativeAdQueues.get(adUnitString).size());
            }

            notifyAdError(errorCode, adUnitString);
        }

        /**
         * Parses the result into ads. The shared creativeId and preTapFormat are reset first so
         * values from an earlier fetch are not reported. Any exception is logged with the current
         * creativeId, and listeners hear nothing in that case.
         */
        @Override
        public void onFetched(final YahooNativeAd yahooNativeAd) {
            try {
                creativeId = "NA";
                preTapFormat = "NA";

                List<SMAd> adList = new LinkedList<>();
                logFetchResponseTime(adUnitString);
                // Cleared before parsing, so the refill below can start the next request.
                fetchInProgress.put(adUnitString, false);

                // Get units map for this native Ad.
                final Map<String, List<YahooNativeAdUnit>> unitMap = yahooNativeAd.getAdUnitsMap();
                // An empty map is reported as MAX_AD_FETCH_RETRY_DONE.
                if (unitMap == null || unitMap.isEmpty()) {
                    logErrorTelemetry(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE,
                            ErrorCodes.MAX_AD_FETCH_RETRY_DONE, adUnitString);
                    Log.d(LOG_TAG, "Got empty response for adUnitString - " + adUnitString);
                    return;
                }

                for (final List<YahooNativeAdUnit> unitList : unitMap.values()) {
                    SMAd sMAd;
                    if (unitList.isEmpty()) {
                        Log.d(LOG_TAG, "Fail to parse SM Ad. Found empty YahooNativeAdUnit list.");
                        continue;
                    }

                    // getSMAd sets the shared preTapFormat while parsing, which is why it is
                    // copied onto the ad right after; ads from NativeAdParser do not get it.
                    if (!SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
                        sMAd = getSMAd(unitList);
                        if (sMAd != null) {
                            sMAd.setPreTapFormat(preTapFormat);
                        }
                    } else {
                        sMAd = NativeAdParser.INSTANCE.getSMAd(unitList);
                    }

                    // The fetched event is logged per creative whether or not parsing produced an
                    // ad.
                    HashMap<String, String> extraData = new HashMap<>();
                    extraData.put("adUnitString", adUnitString);
                    if (!TextUtils.isEmpty(creativeId)) {
                        extraData.put("ad_id", creativeId);
                    }
                    if (!TextUtils.isEmpty(preTapFormat)) {
                        extraData.put("preTapAdFormat", preTapFormat);
                    }
                    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCHED, extraData);
                    if (sMAd != null) {
                        adList.add(sMAd);
                        // The source YahooNativeAd is attached to each ad.
                        sMAd.setYahooNativeSMAdUnit(yahooNativeAd);
                        Log.d(LOG_TAG, "Extracted SM ad for " + adUnitString + " with id - " + sMAd);
                    } else {
                        // Failed to parse this ad creative.
                        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_PARSE_FAILURE,
                                buildAdViewTagMap(unitList), true);
                        // Parse failures log the tag's formats and image assets from
                        // buildAdViewTagMap.
                        Log.d(LOG_TAG, "SM ad extraction failed for" + adUnitString +
                                " for creative:" + creativeId);
                        Log.d(LOG_TAG, "Fail to parse SM Ad, generate SMAdException with partial ad meta data");
                    }
                }

                if (adList.size() > 0) {
                    // Get ad queue for this ad unit string
                    Queue<SMAd> adQueue = nativeAdQueues.get(adUnitString);
                    if (adQueue == null) {
                        adQueue = new LinkedList<>();
                    }

                    // Parsed ads are appended in response order.
                    adQueue.addAll(adList);
                    nativeAdQueues.put(adUnitString, adQueue);
                    Log.d(LOG_TAG, "SM ad queue size for " + adUnitString + " is " + adQueue.size());

                    // Check if queue needs to be refilled
                    refillAdIfBelowLimit(adUnitString, null);

                } else {
                    // No ads extracted for this ad unit string
                    logTelemetry(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE);
                    Log.d(LOG_TAG, "SM ad extraction failed for" + adUnitString +
                            " for creative:" + creativeId);
                }

                // The outcome is judged on the whole queue, not this response: ads left from
                // earlier fetches still produce onAdEnqueued, and only an empty queue yields
                // NO_ADS_ERROR_CODE.
                if (nativeAdQueues.get(adUnitString) != null &&
                        !nativeAdQueues.get(adUnitString).isEmpty()) {
                    notifyDisplayAdReady(adUnitString);
                } else {
                    notifyAdError(ErrorCodes.NO_ADS_ERROR_CODE, adUnitString);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in parsing adId: " + creativeId + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * True when the pre-tap format is one of the five carousel formats and the usage type is a
     * portrait background or multiple images; "CAROUSEL" with MULTI_IMAGE gives true, "CAROUSEL"
     * with IMAGE_PORTRAIT gives false.
     */
    private boolean isMultiImageCarouselTag(AdViewTag tag) {
        final String preTapFormat = tag.getPreTapFormat();
        final AdViewTag.UsageType usageType = tag.getUsageType();
        return ((preTapFormat.equals("CAROUSEL")
                || preTapFormat.equals("CAROUSEL_W_BG")
                || preTapFormat.equals("TEXT_OR_CAROUSEL")
                || preTapFormat.equals("TEXT_OR_CAROUSEL_W_BG"))
                || preTapFormat.equals("DPA_PORTRAIT_CAROUSEL"))
                && (usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG)
                || usageType.equals(AdViewTag.UsageType.MULTI_IMAGE));
    }

    /**
     * Needs get1200By627Image to return an image and native upgrade to be enabled for the unit's
     * section.
     */
    private boolean isNativeUpgradeUnit(YahooNativeAdUnit unit) {
        if (unit.get1200By627Image() != null) {
            return SMAdManager.getInstance().isNativeUpgradeEnabled(unit.getAdUnitSection());
        }
        return false;
    }

    /**
     * Decides whether a unit may become a pencil or large card. A unit with get1200By627Image
     * defers to the section's large-card flag. When get180By180Image, get627By627Image and
     * get82By82Image are all null, missing-image telemetry is logged and the section must also
     * allow pencil ads and support the pencil-with-image large-card template. Otherwise the pencil
     * flag alone decides.
     */
    private boolean isPencilAdUnit(YahooNativeAdUnit unit) {
        if (unit.get1200By627Image() != null) {
            return SMAdManager.getInstance().isLargeCardEnabled(unit.getAdUnitSection());
        }

        if (unit.get180By180Image() == null &&
                unit.get627By627Image() == null &&
                unit.get82By82Image() == null) {
            logMissingImagesTelemetry(unit.getAdUnitSection(), unit.getCreativeId());

            // Support if template is configured
            return (SMAdManager.getInstance().isPencilAdEnabled(unit.getAdUnitSection()) &&
                    SMAdManager.getInstance().getAdUnitConfig(unit.getAdUnit().adSpace).
                    isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD,
                            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE));
        }
        return SMAdManager.getInstance().isPencilAdEnabled(unit.getAdUnitSection());
    }

    /**
     * Telemetry keyed by section and creative id.
     */
    private void logMissingImagesTelemetry(String adUnitString, String adId) {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("adUnitString", adUnitString);
        extraData.put("ad_id", adId);

        TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FETCH_MISSING_IMAGES,
                extraData, true);
    }

    /**
     * Carousel formats that createCarouselAd may turn into a graphical large card. The _W_BG
     * variants count only when dynamic moments are off for the unit, so with them on those formats
     * go to the dynamic moments path instead.
     */
    private boolean isCarouselFormat(final String adUnit, final AdViewTag adViewTag) {
        final String preTapFormat = adViewTag.getPreTapFormat();
        final boolean isDynamicMomentsAd = SMAdManager.getInstance()
                .isDynamicMomentsAdsEnabled(adUnit);
        return (preTapFormat.equals("CAROUSEL") ||
                preTapFormat.equals("TEXT_OR_CAROUSEL") ||
                preTapFormat.equals("DPA_PORTRAIT_CAROUSEL") ||
                ((preTapFormat.equals("CAROUSEL_W_BG") ||
                        preTapFormat.equals("TEXT_OR_CAROUSEL_W_BG"))
                        && (!isDynamicMomentsAd)));
    }

    /**
     * Builds a carousel-like ad in three stages. A carousel format first tries a
     * GraphicalLargeCardAd, preferring the large-card carousel flag over the plain large-card
     * flag. Otherwise the units may become an SMDynamicMomentsAd when all are display type 2 with
     * dynamic moments on, or when there is one unit or a multi-image carousel tag. If no portrait
     * background was found, a native upgrade ad replaces the result for CAROUSEL and
     * TEXT_OR_CAROUSEL formats.
     */
    private SMAd createCarouselAd(List<YahooNativeAdUnit> adUnitList, AdViewTag tag) {
        SMAd sMAd = null;
        final AdViewTag.UsageType usageType = tag.getUsageType();
        if (isCarouselFormat(adUnitList.get(0).getAdUnitSection(), tag)) {
            if (SMAdManager.getInstance().isLargeCardCarouselEnabled(adUnitList.get(0).getAdUnitSection())) {
                final ArrayList<MultiImageAsset> multiImageAssets = tag.getMultiImageAssetList();
                sMAd = new GraphicalLargeCardAd(multiImageAssets, adUnitList);
                sMAd.setIsLargeCard(true);
                ((GraphicalLargeCardAd) sMAd).setIsLargeCardCarousel(true);
            } else if (SMAdManager.getInstance().isLargeCardEnabled(adUnitList.get(0).getAdUnitSection())) {
                final ArrayList<MultiImageAsset> multiImageAssets = tag.getMultiImageAssetList();
                sMAd = new GraphicalLargeCardAd(multiImageAssets, adUnitList);
                sMAd.setIsLargeCard(true);
                ((GraphicalLargeCardAd) sMAd).setIsCarousel(true);
                // Promotions and the countdown are attached only on the plain large-card path, not
                // on the large-card carousel one.
                if (SMAdManager.getInstance().isPromotionsEnabled()) {
                    if (tag.getSMAdPromotions() != null) {
                        ((GraphicalLargeCardAd) sMAd).setPromotions(tag.getSMAdPromotions());
                    }
                    if (tag.getFlashSaleCountDown() != null) {
                        ((GraphicalLargeCardAd) sMAd).setFlashSaleCountDown(tag.getFlashSaleCountDown());
                    }
                }
            }

            if (sMAd != null) {
                Log.d(LOG_TAG, "preTapFormat: " + tag.getPreTapFormat());
                Log.d(LOG_TAG, "preTapFormat handled as large card: " + sMAd.getIsLargeCard());
                return sMAd;
            }
        }

        boolean singleOrMultiImageCarousel = false;
        boolean portraitBackgroundMissing = false;
        int dynamicUnitCount = 0;
        if (adUnitList.size() == 1 || isMultiImageCarouselTag(tag)) {
            singleOrMultiImageCarousel = true;
        }

        // The check runs inside the loop, so with every unit of display type 2 it passes only on
        // the last unit, while a single or multi-image carousel passes on every unit; the ad from
        // the last passing unit is the one kept.
        for (final YahooNativeAdUnit yahooNativeAdUnit : adUnitList) {
            // Display type 2: dynamic moments unit
            if (yahooNativeAdUnit.getDisplayType() == 2) {
                dynamicUnitCount++;
            }

            if ((dynamicUnitCount == adUnitList.size() &&
                    SMAdManager.getInstance().isDynamicMomentsAdsEnabled(adUnitList.get(0).getAdUnitSection()))
                    || singleOrMultiImageCarousel) {
                String dynamicPortraitBG = null;

                // Only a portrait-background tag supplies the background directly.
                if (usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG)) {
                    dynamicPortraitBG = tag.getCarouselPortraitBG();
                }

                // Fall back to the background url carried in the summary
                try {
                    // Example: a first-unit summary of "abcDYNAMIC:xyz" splits into "abc" and
                    // "xyz", so "xyz" becomes the background; without the marker there is one part
                    // and the background stays null.
                    if (dynamicPortraitBG == null && adUnitList.size() > 0 && adUnitList.get(0) != null
                            && !TextUtils.isEmpty(adUnitList.get(0).getSummary())) {
                        final String[] summaryParts = adUnitList.get(0).getSummary()
                                .split(DYNAMIC_PORTRAIT_BACKGROUND_REGEX);
                        if (summaryParts != null && summaryParts.length > 1) {
                            dynamicPortraitBG = summaryParts[1];
                        }
                    }
                } catch (Exception e) {
                    Map<String, Object> extraData = new HashMap<>();
                    extraData.put("ad_id", adUnitList.get(0).getCreativeId());
                    TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING,
                            Config.EventTrigger.UNCATEGORIZED, extraData);
                    e.printStackTrace();
                }

                // Reflects the last passing unit; if no unit passes, it stays false and the native
                // upgrade step below is skipped.
                portraitBackgroundMissing = dynamicPortraitBG == null;

                // An empty background string is not null, so it neither builds a dynamic ad nor
                // counts as missing.
                if (!TextUtils.isEmpty(dynamicPortraitBG)) {
                    String bgColor = tag.getBgColor();
                    sMAd = new SMDynamicMomentsAd(adUnitList, dynamicPortraitBG, bgColor);
                    sMAd.setFlashSalePrefix(tag.getFlashSalePrefix());
                }
            }
        }

        // Without a portrait background, fall back to a native upgrade ad if applicable.
        if (portraitBackgroundMissing && isNativeUpgradeUnit(adUnitList.get(0)) &&
                (tag.getPreTapFormat().equals("CAROUSEL") ||
                tag.getPreTapFormat().equals("TEXT_OR_CAROUSEL"))) {
            sMAd = new SMNativeUpgradeAd(adUnitList.get(0), tag.getContainerObj());
            sMAd.setIsNativeUpgrade(true);
        }

        return sMAd;
    }

    /**
     * Builds a large-card collection when both the global and the section flag allow it, otherwise
     * a plain collection when collection ads are on, carrying the tag's portrait background if its
     * usage type is a portrait background; null when neither is enabled.
     */
    private SMAd createCollectionAd(List<YahooNativeAdUnit> adUnitList, AdViewTag tag) {
        SMAd sMAd = null;
        final ArrayList<MultiImageAsset> multiImageAssets = tag.getMultiImageAssetList();
        if (SMAdManager.getInstance().isLargeCardEnabled() &&
                SMAdManager.getInstance().isCollectionLargeCardEnabled(adUnitList.get(0).getAdUnitSection())) {

            // Create Collection large card
            sMAd = new CollectionsMomentsAd(multiImageAssets, adUnitList, true, null);
            sMAd.setIsLargeCard(true);
        } else if (SMAdManager.getInstance().isCollectionAdEnabled()) {
            String portraitBG = null;
            if (tag.getUsageType().equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG)){
               portraitBG = tag.getCarouselPortraitBG();
            }
            sMAd = new CollectionsMomentsAd(multiImageAssets, adUnitList, false, portraitBG);
        }
        return sMAd;
    }

    /**
     * One unit with a multi-image carousel tag still counts as a carousel.
     */
    private boolean isSingleUnitAd(final int numberOfUnits, final AdViewTag adViewTag) {
        return ((numberOfUnits == 1) && !isMultiImageCarouselTag(adViewTag));
    }

    /**
     * Builds an ad from one unit. With an id and layout 17, display type 1 with a portrait image
     * URL takes the first match of video, 360 panorama, playable, then plain SMAd; without that
     * image it tries 3D HTML, native upgrade, then pencil or large card; other display types give
     * null. Other units try a 3D large card, native upgrade, then pencil or large card. Null when
     * nothing matches.
     */
    private SMAd createSingleUnitAd(YahooNativeAdUnit adUnit) {
        SMAd sMAd = null;
        String adID = adUnit.getId();
        // Layout type 17: portrait layout
        if (adID != null && adUnit.getLayoutType() == 17) {
            // Sets the shared creativeId and preTapFormat used in telemetry and listener errors.
            creativeId = adUnit.getCreativeId();
            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parse(adUnit);
            final AdViewTag.UsageType usageType = adViewTag.getUsageType();
            preTapFormat = adViewTag.getPreTapFormat();
            adViewTag.getObjectiveType();
            final HashMap<Integer, Hotspot> hotSpotMap = adViewTag.getHotSpotMap();
            // Display type 1: standard display
            if (adUnit.getDisplayType() == 1) {
                AdImage adImage = adUnit.getPortraitImage();
                if (adImage != null && adImage.getURL() != null) {
                    // Video is checked before 360 and playable, so a video unit is never treated
                    // as either.
                    if (MiscUtils.isVideoAd(adUnit, true)) {
                        Log.d(LOG_TAG, "Yahoo Video Native Ad Unit: " + adUnit.toString());
                        Log.d(LOG_TAG, "Yahoo Video Ad Unit: " + adUnit.getCreativeId());
                        Log.d(LOG_TAG, "Yahoo Video Unit section: " + adUnit.getVideoSection());
                        Log.d(LOG_TAG, "Yahoo Video has audio: " + adViewTag.getHasAudio());
                        sMAd = new SMVideoAd(adUnit, adViewTag.getScrolling(),
                                new QuartileVideoBeacon(adViewTag.getActionsUrls()), adViewTag.getHasAudio());
                        downloadImageIfAllowed(sMAd);
                    } else if (SMAdManager.getInstance().is360AdsEnabled(adUnit.getAdUnitSection()) &&
                            adUnit.getSummary().startsWith("360:")) {
                        sMAd = new SMPanoramaAd(adUnit);
                        ((SMPanoramaAd) sMAd).downloadPanoImage(context);
                    } else if (SMAdManager.getInstance().is360AdsEnabled(adUnit.getAdUnitSection()) &&
                            (usageType != null && usageType.equals(AdViewTag.UsageType.IMAGE_PANORAMA))) {
                        String pano360Url = adViewTag.getPanoramaUrl();
                        if (pano360Url != null) {
                            sMAd = new SMPanoramaAd(adUnit, hotSpotMap, adViewTag.getClickUrl(),
                                    pano360Url);
                            sMAd.set360Ad(true);
                            ((SMPanoramaAd) sMAd).downloadPanoImage(context);
                        }
                    } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(adUnit.getAdUnitSection()) &&
                            adUnit.getSummary().startsWith("PLAYABLE:")) {
                        sMAd = new PlayableMomentsAd(adUnit);
                        sMAd.setPlayableMomentsAd(true);
                    } else if (SMAdManager.getInstance().isPlayableMomentsEnabled(adUnit.getAdUnitSection()) &&
                            (usageType != null && usageType.equals(AdViewTag.UsageType.HTML_PLAYABLE))) {
                        String playableUrl = adViewTag.getPlayableMomentsUrl();
                        if (playableUrl != null) {
                            sMAd = new PlayableMomentsAd(adUnit, playableUrl);
                            sMAd.setPlayableMomentsAd(true);
                        }
                    } else {
                        sMAd = new SMAd(adUnit);
                        // Hotspots are attached only to portrait image ads, and such an ad is also
                        // marked pass-through.
                        if ((usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT)) &&
                                (hotSpotMap != null && hotSpotMap.size() > 0)) {
                            sMAd.setHotspotMap(hotSpotMap);
                            sMAd.setPassThrough(true);
                        }
                        downloadImageIfAllowed(sMAd);
                    }

                    if (sMAd != null) {
                        sMAd.setFlashSalePrefix(adViewTag.getFlashSalePrefix());
                    }
                } else if (usageType.equals(AdViewTag.UsageType.HTML_3D) && SMAdManager.getInstance().is3DFormatEnabled(adUnit.getAdUnitSection())) {
                    Html3DAsset html3DAsset = adViewTag.get3DHtmlObj();
                    // A set htmlBgGradient1 gives the portrait 3D format; otherwise a 3D large
                    // card is built when large cards are on for the section, and no ad otherwise.
                    if (html3DAsset.htmlBgGradient1 != null) {
                        sMAd = new SM3DHtmlAd(adUnit, adViewTag.get3DHtmlObj());
                        sMAd.setPortrait3DHtml(true);
                    } else if (SMAdManager.getInstance().isLargeCardEnabled(adUnit.getAdUnitSection())) {
                        // 3D Large Card
                        sMAd = new GraphicalLargeCardAd(adUnit);
                        sMAd.setIsLargeCard(true);

                        ((GraphicalLargeCardAd) sMAd).setHasLargeCard3DHtml(true);
                        ((GraphicalLargeCardAd) sMAd).set3DHtmlUrl(html3DAsset.html3DUrl);
                        if (SMAdManager.getInstance().isPromotionsEnabled()) {
                            if (adViewTag.getSMAdPromotions() != null) {
                                ((GraphicalLargeCardAd) sMAd).setPromotions(adViewTag.getSMAdPromotions());
                            }
                            if (adViewTag.getFlashSaleCountDown() != null) {
                                ((GraphicalLargeCardAd) sMAd).setFlashSaleCountDown(adViewTag.getFlashSaleCountDown());
                            }
                        }
                    }
                    // downloadImageIfAllowed skips a null ad.
                    downloadImageIfAllowed(sMAd);
                } else if (isNativeUpgradeUnit(adUnit)) {
                    sMAd = new SMNativeUpgradeAd(adUnit, adViewTag.getContainerObj());
                    sMAd.setIsNativeUpgrade(true);
                    downloadImageIfAllowed(sMAd);
                } else if (isPencilAdUnit(adUnit)) {
                    // Both branches build the same large card; only the non-scrolling one also
                    // gets promotions.
                    if ((adViewTag.getScrolling() &&
                            SMAdManager.getInstance().isScrollableVideoEnabled(adUnit.getAdUnitSection()))) {
                        sMAd = new GraphicalLargeCardAd(adUnit, adViewTag.getScrolling(),
                                new QuartileVideoBeacon(adViewTag.getActionsUrls()));
                    } else {
                        sMAd = new GraphicalLargeCardAd(adUnit, adViewTag.getScrolling(),
                                new QuartileVideoBeacon(adViewTag.getActionsUrls()));

                        if (SMAdManager.getInstance().isPromotionsEnabled()) {
                            if (adViewTag.getSMAdPromotions() != null) {
                                ((GraphicalLargeCardAd) sMAd).setPromotions(adViewTag.getSMAdPromotions());
                            }
                            if (adViewTag.getFlashSaleCountDown() != null) {
                                ((GraphicalLargeCardAd) sMAd).setFlashSaleCountDown(adViewTag.getFlashSaleCountDown());
                            }
                        }
                    }
                    // Any pencil unit ends as a large card carrying the tag's sponsored flag.
                    sMAd.setIsLargeCard(true);
                    sMAd.setSponsoredAd(adViewTag.getSponsoredAd());
                    downloadImageIfAllowed(sMAd);
                }
            }
        } else {
            // Units without an id or with another layout type.
            AdViewTag adViewTag = new AdViewTag();
            adViewTag.parse(adUnit);
            if (adViewTag.getUsageType().equals(AdViewTag.UsageType.HTML_3D) && SMAdManager.getInstance().is3DFormatEnabled(adUnit.getAdUnitSection())) {
                Html3DAsset html3DAsset = adViewTag.get3DHtmlObj();
                // 3D Large Card
                if (SMAdManager.getInstance().isLargeCardEnabled(adUnit.getAdUnitSection())) {
                    sMAd = new GraphicalLargeCardAd(adUnit);
                    sMAd.setIsLargeCard(true);

                    ((GraphicalLargeCardAd) sMAd).setHasLargeCard3DHtml(true);
                    ((GraphicalLargeCardAd) sMAd).set3DHtmlUrl(html3DAsset.html3DUrl);
                    if (SMAdManager.getInstance().isPromotionsEnabled()) {
                        if (adViewTag.getSMAdPromotions() != null) {
                            ((GraphicalLargeCardAd) sMAd).setPromotions(adViewTag.getSMAdPromotions());
                        }
                        if (adViewTag.getFlashSaleCountDown() != null) {
                            ((GraphicalLargeCardAd) sMAd).setFlashSaleCountDown(adViewTag.getFlashSaleCountDown());
                        }
                    }
                }
                downloadImageIfAllowed(sMAd);
            } else if (isNativeUpgradeUnit(adUnit)) {
                sMAd = new SMNativeUpgradeAd(adUnit);
                sMAd.setIsNativeUpgrade(true);
                downloadImageIfAllowed(sMAd);
            } else if (isPencilAdUnit(adUnit)) {
                if ((adViewTag.getScrolling() &&
                        SMAdManager.getInstance().isScrollableVideoEnabled(adUnit.getAdUnitSection()))) {
                    sMAd = new GraphicalLargeCardAd(adUnit, adViewTag.getScrolling(),
                            new QuartileVideoBeacon(adViewTag.getActionsUrls()));
                } else {
                    sMAd = new GraphicalLargeCardAd(adUnit, adViewTag.getScrolling(),
                            new QuartileVideoBeacon(adViewTag.getActionsUrlsMap()));

                    if (SMAdManager.getInstance().isPromotionsEnabled()) {
                        if (adViewTag.getSMAdPromotions() != null) {
                            ((GraphicalLargeCardAd) sMAd).setPromotions(adViewTag.getSMAdPromotions());
                        }
                        if (adViewTag.getFlashSaleCountDown() != null) {
                            ((GraphicalLargeCardAd) sMAd).setFlashSaleCountDown(adViewTag.getFlashSaleCountDown());
                        }
                    }

                }
                sMAd.setIsLargeCard(true);
                sMAd.setSponsoredAd(adViewTag.getSponsoredAd());
                // Only this path sets the secondary account icon URL.
                sMAd.setSecAccountIcon(adViewTag.getSecAccountIconUrl());
                downloadImageIfAllowed(sMAd);
            }
        }
        return sMAd;
    }

    /**
     * Fires onAdEnqueued for listeners of exactly this unit when its native or display queue is
     * non-empty; on-demand names are not matched here. Called after native YahooNativeAdManager
     * results and after display ads.
     */
    private void notifyDisplayAdReady(String adUnitString) {
        for (ISMAdFetchListener adFetchListener : adFetchListeners) {
            if (adFetchListener != null && adFetchListener.getAdUnitString() != null && adFetchListener.getAdUnitString().equals(adUnitString)) {
                if (nativeAdQueues.get(adUnitString) != null && nativeAdQueues.get(adUnitString).isEmpty() == false) {
                    adFetchListener.onAdEnqueued();
                    Log.d(LOG_TAG, "onAdready done for listener - " + adFetchListener + " for adUnitString - " + adUnitString);
                } else if (displayAdQueues.get(adUnitString) != null && displayAdQueues.get(adUnitString).isEmpty() == false) {
                    adFetchListener.onAdEnqueued();
                }
            }
        }
    }

    /**
     * Fires onAdEnqueued for listeners whose unit equals adUnitString, or whose unit plus
     * ON_DEMAND_SUFFIX equals it, when queueMap holds a non-empty queue for it. The caller passes
     * whichever map the ad went into.
     */
    private void notifyNativeAdReady(String adUnitString, ConcurrentHashMap<String, Queue<SMAd>> queueMap) {
        for (ISMAdFetchListener adFetchListener : adFetchListeners) {
            if (adFetchListener != null && adFetchListener.getAdUnitString() != null) {
                if ((adFetchListener.getAdUnitString().equals(adUnitString) || (adUnitString.equals(adFetchListener.getAdUnitString() + ON_DEMAND_SUFFIX)))
                        && queueMap.get(adUnitString) != null && queueMap.get(adUnitString).isEmpty() == false) {
                    adFetchListener.onAdEnqueued();
                    Log.d(LOG_TAG, "onAdready done for listener - " + adFetchListener + " for adUnitString - " + adUnitString);
                }
            }
        }
    }

    /**
     * Sends errorCode with the shared creativeId to listeners matched the same way as in
     * notifyNativeAdReady.
     */
    private void notifyAdError(final int errorCode, final String adUnitString) {
        for (final ISMAdFetchListener adFetchListener : adFetchListeners) {
            if (adFetchListener != null && adFetchListener.getAdUnitString() != null &&
                    (adFetchListener.getAdUnitString().equals(adUnitString) || (adUnitString.equals(adFetchListener.getAdUnitString() + ON_DEMAND_SUFFIX)))) {
                adFetchListener.onAdError(errorCode, creativeId);
                Log.d(LOG_TAG, "onAdError done on listener - " + adFetchListener + " for adUnitString - " + adUnitString + " for adId:" + creativeId);
            }
        }
    }

    /**
     * Each stream listener with a unit string is told, whatever that string is.
     */
    private void notifyInitialStreamAdFetched(String adUnitString) {
        for (final ISStreamAdFetchListener adFetchListener : streamAdFetchListeners) {
            if (adFetchListener != null && adFetchListener.getAdUnitString() != null) {
                adFetchListener.onInitialAdFetched(adUnitString);
                Log.d(LOG_TAG, "Initial ad fetched for " + adUnitString);
            }
        }
    }

    /**
     * Nothing is sent when no ad exists at the position.
     */
    private void notifyStreamAdEnqueued(final String adUnitString, final int position,
                                        final SMAd smAd) {
        for (final ISStreamAdFetchListener adFetchListener : streamAdFetchListeners) {
            if (smAd != null) {
                adFetchListener.onStreamAdEnqueued(position);
                Log.d(LOG_TAG, "onTaboola Stream Adready done for taboola listener - " + adFetchListener + " for adUnitString - " + adUnitString);
            }
        }
    }

    /**
     * Goes to each stream listener with a unit string, without matching the unit.
     */
    private void notifyStreamAdError(AdsServiceAdapter.AdsServiceErrorType errorType, String error) {
        for (ISStreamAdFetchListener streamAdFetchListener: streamAdFetchListeners) {
            if ((streamAdFetchListener != null) && (streamAdFetchListener.getAdUnitString() != null)) {
                streamAdFetchListener.onStreamAdError(errorType, error);
                Log.d(LOG_TAG, "onAdErrorType" +  errorType + "message: " + error);
            }
        }
    }

    /**
     * Constructs a map of fields needed for instrumentation based on the given @nativeAd
     *
     * @param nativeAd  the native ad to describe
     * @return  a map of ad meta to be set for instrumentation
     */
    private Map<String, String> buildAdMetaMap(final NativeAd nativeAd) {
        // Gson with pretty printing turns each present image asset into JSON inside one composite
        // string, and a missing asset adds an empty value. Only the first content item is read,
        // and an ad without content gives an empty map.
        Map<String, String> adMetaData = new HashMap<>();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        if (nativeAd != null && nativeAd.getAdContent() != null && !nativeAd.getAdContent().isEmpty())
        {
            Content content = nativeAd.getAdContent().get(0);
            String preTapAdFormat = content.getPreTapAdFormat();
            String postTapAdFormat = content.getPreTapAdFormat();
            String imageAssets = "{portraitImage: " +
                    (content.getPortraitImageAssets() != null ? gson.toJson(content.getPortraitImageAssets()) : "") +
                    ", image1200x627: " +
                    (content.getHqImage() != null ? gson.toJson(content.getHqImage()) : "") +
                    ", image627x627: " +
                    (content.getSecOrigImage() != null ? gson.toJson(content.getSecOrigImage()) : "") +
                    "image82x82: " +
                    (content.getSecImage() != null ? gson.toJson(content.getSecImage()) : "") +
                    "}";

            adMetaData.put("preTapAdFormat", preTapAdFormat);
            adMetaData.put("postTapAdFormat", postTapAdFormat);
            adMetaData.put("imageAssets", imageAssets);
        }

        return adMetaData;
    }

    /**
     * Constructs map of the adview tags based on the given @yahooNativeAdUnits
     *
     * @param yahooNativeAdUnits the ad units to build metadata for
     * @return  a map with the ad view tags, if they exist within @yahooNativeAdUnits
     */
    private Map<String, String> buildAdViewTagMap(final List<YahooNativeAdUnit> yahooNativeAdUnits) {

        // Reads the first unit's "adView" asset as JSON, takes its pre- and post-tap formats, then
        // parses the nested "tag" string's "assets" array and keeps each asset whose usageType is
        // one of five image or video kinds, keyed by that usage type, so a later asset of the same
        // kind replaces an earlier one. A JSON error stops parsing and returns whatever was added
        // so far.
        Map<String, String> adMetaData = new HashMap<>();
        if (!yahooNativeAdUnits.isEmpty()) {

            //Extract format info from tag for instrumentation
            for (YahooNativeAdAsset asset : yahooNativeAdUnits.get(0).getAssetList()) {
                if (asset.getName() != null && asset.getName().equals("adView")) {
                    try {
                        JSONObject adView = new JSONObject(asset.getValue());
                        adMetaData.put("preTapAdFormat", adView.optString("preTapAdFormat", ""));
                        adMetaData.put("postTapAdFormat", adView.optString("postTapAdFormat", ""));

                        JSONObject adViewTag = new JSONObject(adView.optString("tag", ""));
                        JSONArray assets = new JSONArray(adViewTag.optString("assets", ""));

                        for (int i =  0; i < assets.length(); ++i) {
                            JSONObject image = new JSONObject(String.valueOf(assets.getJSONObject(i)));
                            final String usageType = image.optString("usageType", "");
                            if (usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT.toString())
                                    || usageType.equals(AdViewTag.UsageType.VIDEO_PRIMARY.toString())
                                    || usageType.equals(AdViewTag.UsageType.VIDEO_PORTRAIT.toString())
                                    || usageType.equals(AdViewTag.UsageType.IMAGE_PANORAMA.toString())
                                    || usageType.equals(AdViewTag.UsageType.IMAGE_PORTRAIT_BG.toString())) {
                                adMetaData.put(usageType, image.toString());
                            }
                        }

                    } catch (JSONException ex) {
                        Log.e(LOG_TAG, "Exception extracting Adview tag - " + ex.getMessage());
                    }
                }
            }
        }
        return adMetaData;
    }

    /**
     * Spends one unit of the download budget per non-null ad and returns false once the budget
     * reaches 0.
     */
    private boolean downloadImageIfAllowed(final SMAd sMAd) {
        if (sMAd != null && remainingImageDownloads > 0) {
            sMAd.downloadImage(context);
            remainingImageDownloads--;
            return true;
        }
        return false;
    }

    /**
     * Exposes the budget so callers can read or override it between takes.
     */
    public int getRemainingImageDownloads() {
        return remainingImageDownloads;
    }

    public void setRemainingImageDownloads(int remainingImageDownloads) {
        this.remainingImageDownloads = remainingImageDownloads;
    }

    /**
     * All four values must be non-empty for a display request.
     */
    private boolean isDisplayConfigValid(String adUnit) {
        return !((TextUtils.isEmpty(adUnit)) || TextUtils.isEmpty(SMAdManager.getInstance().getSpaceId()) || TextUtils.isEmpty(SMAdManager.getInstance().getBundleId()) || TextUtils.isEmpty(SMAdManager.getInstance().getAppVersion()));
    }

    /**
     * Starts a fetch for the unit when its queue is short of the configured size, choosing the
     * source by type in the same order as fetchAdsFromProvider, and a missing queue counts as
     * short. GAM and plain Taboola units add in-flight loads to the count. Taboola with article
     * meta loads when fewer than min(2, size) article ads are cached; otherwise it registers a
     * deferred request with AdsServiceFetcher that calls prepareTaboolaAdForMeta.
     */
    private void refillQueue(final String string, final Map<String, String> cookies, Map<String, String> keywordTargeting, final SMAdFetcherOptions options) {
        Integer queueSize = queueSizes.get(string);
        if (queueSize == null) {
            Log.e(LOG_TAG, "Queue size not defined - Check Queue Config for: " + string);
            return;
        }
        if (SMAdManager.getInstance().isAdServiceUnitType(string) && SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            Queue<SMAd> adQueue = adServiceQueues.get(string);
            if (adQueue == null || adQueue.size() < queueSize) {
                // Refill queue
                fetchAdsServiceAsyncForNativeAd(string, queueSize, cookies, keywordTargeting);
            }
        } else if (SMAdManager.getInstance().isGAMUnitType(string) && SMAdManager.getInstance().isGAMSupportEnabled()) {
            AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
            final Queue<SMAd> adQueue = adFetcherService.getAdQueue(string);
            boolean isInProgress = ((adQueue == null) || ((adQueue.size() + adFetcherService.getInProgressCount(string)) < queueSize)) ? true : false;
            if (isInProgress) {
                // Refill queue
                prepareLoadGamAd(string, options);
            }
        } else if (SMAdManager.getInstance().isTaboolaUnitType(string) &&
                SMAdManager.getInstance().isTaboolaSupportEnabled()) {
            if (isAdMetaAvailable()) {
                // Article ads are topped up against at most 2, however large the queue size; a
                // size of 1 gives a threshold of 1.
                int numOfAds = Math.min(2, queueSize);
                boolean isInProgress = (AdsServiceFetcher.INSTANCE
                        .getTaboolaArticleAdCount(MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context), articleAdMeta, string) < numOfAds);
                if (isInProgress) {
                    prepareLoadTaboolaAd(string, queueSize, articleAdMeta);
                } else {
                    AdsServiceFetcher.INSTANCE.
                            addTaboolaAdRequestQueue(articleAdMeta,
                                    MiscUtilsKt.INSTANCE.isDarkModeThemeEnabled(context),
                                    (adMeta) -> prepareTaboolaAdForMeta(string, queueSize, adMeta));
                }
            } else {
                AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
                final Queue<SMAd> adQueue = adFetcherService.getAdQueue(string);
                boolean isInProgress = (((adQueue != null ? adQueue.size() : 0) +
                        adFetcherService.getInProgressCount(string)) < queueSize);
                if (isInProgress) {
                    // Refill queue
                    prepareLoadTaboolaAd(string, queueSize, articleAdMeta);
                }
            }
        } else {
            // Any other unit goes through fetchAdsFromProviderWithFetcherOptions with the full
            // queue size as the ad count.
            Queue<SMAd> adQueue = nativeAdQueues.get(string);
            if (adQueue == null || adQueue.size() < queueSize) {
                // Refill queue
                fetchAdsFromProviderWithFetcherOptions(string, queueSize, cookies, keywordTargeting, options);
            }
        }
    }

    /**
     * Refill without cookies or keywords.
     */
    public void refillAdIfBelowLimit(final String adUnitString, final SMAdFetcherOptions options) {
        refillQueue(adUnitString, null, null, options);
    }

    /**
     * Removes one ad listener, which gets no further notifications.
     */
    public void removeAdQueueListener(ISMAdFetchListener adFetchListener) {
        adFetchListeners.remove(adFetchListener);
    }

    /**
     * GAM must be initialised before the first load; when it is not, the load runs from the init
     * callback instead of now.
     */
    private void loadGamAd(final String string, final SMAdFetcherOptions options) {
        // Initialize GAM first if needed, then fetch
        if (!AdRequestUtils.getGamInitialized()) {
            AdRequestUtils.initGamAdRequestUtils(() -> {
                fetchGamAdWithLoader(string, options);
            }, options);
        } else {
            fetchGamAdWithLoader(string, options);
        }
    }

    /**
     * Entry used from the executor thread; it does the same as loadGamAd.
     */
    private void loadGamAdAsync(final String string, final SMAdFetcherOptions options) {
        loadGamAd(string, options);
    }

    /**
     * Builds a fresh loader for each load and hands it to AdsServiceFetcher, whose queue the
     * loader's listener fills.
     */
    private void fetchGamAdWithLoader(final String adUnitString, final SMAdFetcherOptions options) {
        GAMAdsLoader gamAdsLoader = buildGamAdsLoader(adUnitString, options);
        AdsServiceFetcher adFetcherService = AdsServiceFetcher.INSTANCE;
        adFetcherService.fetchAd(adUnitString, gamAdsLoader);
    }

    /**
     * Registers the listener, then runs a take with refill for the unit; onAdEnqueued fires at
     * once if that take returned an ad, and otherwise later when a fetch fills the queue.
     */
    public void addAdQueueListener(ISMAdFetchListener adFetchListener, String adUnitString, Map<String, String> cookies, Map<String, String> keywordTargeting) {
        adFetchListeners.add(adFetchListener);
        SMAd smad = getAdAndFetchIfNeeded(adUnitString, cookies, keywordTargeting);

        if (smad != null) {
            adFetchListener.onAdEnqueued();
        }
    }

    /**
     * With on-demand fetching, only checks whether an ad is queued and fetches nothing; otherwise
     * behaves like addAdQueueListener with options passed to the refill.
     */
    public void addAdQueueListenerWithFetcherOptions(ISMAdFetchListener adFetchListener, String adUnitString, Map<String, String> cookies, Map<String, String> keywordTargeting, final SMAdFetcherOptions options) {
        adFetchListeners.add(adFetchListener);
        if (options != null && options.getOnDemandFetch()) {
            boolean isNextAdAvailable = isNextAdAvailable(adUnitString);
            if (isNextAdAvailable) {
                adFetchListener.onAdEnqueued();
            }
        } else {
            SMAd smad = getAdAndFetchIfNeededWithFetcherOptions(adUnitString, cookies, keywordTargeting, options);
            if (smad != null) {
                adFetchListener.onAdEnqueued();
            }
        }
    }
}
