/*
 * Implements the config manager as a process-wide singleton that loads cached experiment data at
 * startup, fetches fresh configuration over the network and reports the results to listeners. The
 * constructor starts a background thread that reads the cached payload for the latest etag, merges
 * it with the defaults, builds the original snapshot and then marks first launch done, which
 * releases callers blocked in getDomainConfig or setupFirstLaunch. Setup, force refreshes, resets,
 * cache loads and per-account mail fetches all queue on one single-thread executor and reach
 * performFetch, which hands a FetchCommand to the state-machine scheduler. Fetch callbacks post
 * listener notifications to the main thread, open setupCondition, wake fetchLock waiters and
 * continue any pending mail requests.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationFilter;
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.analytics.SnoopyAnalytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.state.Starting;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import gardarel.stateside.noandr.Machine;
import gardarel.stateside.rt.AndroidScheduler;
import gardarel.stateside.rt.Registry;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ConfigManagerImpl extends ConfigManager {
    private static final String TAG = "YCONFIG";

    /**
     * Bound to the main looper, so every listener and force-fetch callback posted through it runs
     * on the main thread, whatever thread the fetch finished on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ConfigMeta configMeta;
    /**
     * Guarded by synchronizing on the list itself. Registration checks identity, so one listener
     * object is held at most once.
     */
    private final List<ConfigManagerEventListener> listeners = new ArrayList<>();
    private ExperimentsManager experimentsManager;
    private Experiments experiments;
    private SnapShots snapShots;
    private ScheduledConfigUpdater configUpdater;
    private String experimentsFileName;

    private static Analytics analytics;
    private Environment environment;

    private AndroidScheduler scheduler;
    private Machine machine;
    /**
     * Both counters are static and shared by every instance; increments go through their own lock
     * objects (networkCounterLock, errorCounterLock).
     */
    private static int networkComCounter;
    private static int errorCounter;

    /**
     * Listeners waiting on the force fetch that is currently running. While the list is non-empty,
     * forceRefresh adds to it instead of starting another fetch, and notifyForceFetchFinished
     * empties it.
     */
    private ArrayList<ConfigManagerForceFetchListener> forceFetchListeners = new ArrayList<>();

    private TransportFactory transportFactory;
    private SdkInfoManager sdkInfoManager;
    private FilterDataManager filterDataManager;
    private MailFetchListener mailFetchListener;
    private FetchCommand fetchCommand;

    private BCookieProvider bCookieProvider;

    /**
     * Pending mail fetches, keyed by guid, each with the cookie store to send. Entries are removed
     * as each account's fetch reports its variants, and processPendingMailRequests keeps going
     * until the map is empty.
     */
    private static Map<String, CookieStore> guidCookieStores = new ConcurrentHashMap<>();

    /**
     * firstLaunchLock is the monitor for firstLaunchDone; waiters in getDomainConfig and
     * setupFirstLaunch sleep on it until markFirstLaunchDone sets the flag and calls notifyAll.
     */
    private final static Object firstLaunchLock = new Object();
    private volatile boolean firstLaunchDone = false;

    /**
     * Shared with every Config built by getDomainConfig; wakeFetchWaiters notifies on it after
     * each fetch finishes.
     */
    private final static Object fetchLock = new Object();

    private final static Object networkCounterLock = new Object();
    private final static Object errorCounterLock = new Object();

    private static volatile ConfigManager instance;
    /**
     * setupInProgress blocks re-entry into setup(). It is cleared by notifySetupFinished, clear(),
     * or an unreachable network on a SETUP request.
     */
    private volatile boolean setupInProgress = false;
    private volatile boolean setupFinished = false;

    private FeatureMetaTagProcessor featureMetaTagProcessor;
    /**
     * Set by the startup thread when a bucket-selection file exists. While true, performFetch does
     * nothing and forceRefresh reports success at once.
     */
    private static boolean optedIn;

    /**
     * A static cookie store of its own, separate from the stores passed in by callers and from the
     * one the cookie provider returns.
     */
    private static CookieStore cookieStore = new CookieManager().getCookieStore();

    /**
     * A single worker thread, so queued tasks run one at a time in submission order, and
     * processCachedData and the snapshot flags are only touched by one task at a time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set once processCachedData parses a non-null cached result; reset() clears it, and
     * loadOriginalSnapshotFromCache uses it to skip work already done.
     */
    private volatile boolean originalSnapshotLoaded = false;

    /**
     * Closed by setupFirstLaunch before it starts a blocking fetch, and opened by
     * notifySetupFinished, so the caller wakes once the fetch finishes.
     */
    final ConditionVariable setupCondition = new ConditionVariable();

    /**
     * Upper bound, in seconds, of a random one-time delay before the first network fetch; capped
     * at 900 by setYConfigProperties. delayApplied makes the sleep happen at most once per
     * instance.
     */
    private volatile int delayWindow = 0;
    private volatile boolean delayApplied = false;

    /**
     * Seconds, capped at 14400, copied into every FetchCommand.
     */
    private volatile int throttleDuration = 0;

    /**
     * Number of started but not yet stopped activities; going from 0 to 1 means the app came to
     * the foreground.
     */
    private int activityCount = 0;

    /**
     * Taken when the instance is created, before the constructor body, so the init timing reported
     * by PerformanceUtil covers the whole of init.
     */
    private long startTime = SystemClock.elapsedRealtime();

    public ConfigManagerImpl(Context context) {
        // Assigned to a static field, so creating an instance replaces the analytics object
        // returned by getAnalytics for the whole process.
        analytics = new SnoopyAnalytics();
        init(context);
    }

    /**
     * This is the singleton
     *
     * @param context the context used to create the instance
     * @return the instance of the ConfigManagerImpl
     */
    public static ConfigManager getInstance(final Context context) {
        // Double-checked locking: instance is volatile, so a thread that sees a non-null value
        // outside the lock also sees a fully built object. Only the first caller's context is
        // used; later contexts are ignored.
        if (ConfigManagerImpl.instance == null) {
            synchronized (ConfigManager.class) {
                if (ConfigManagerImpl.instance == null) {
                    ConfigManagerImpl.instance = new ConfigManagerImpl(context);
                }
            }
        }

        return ConfigManagerImpl.instance;
    }

    @Deprecated
    public static ConfigManager getInstance(final Context context, boolean unused) {
        // Behaves exactly like getInstance(Context); the boolean is never read.
        if (ConfigManagerImpl.instance == null) {
            synchronized (ConfigManager.class) {
                if (ConfigManagerImpl.instance == null) {
                    ConfigManagerImpl.instance = new ConfigManagerImpl(context);
                }
            }
        }

        return ConfigManagerImpl.instance;
    }

    /**
     * @return a reference to the instance, or null if none was created
     */
    protected static ConfigManagerImpl getInternalInstance() {

        // Casts the singleton. Unlike getInstance, this never creates one.
        if (ConfigManagerImpl.instance == null) {
            return null;
        }

        return (ConfigManagerImpl) ConfigManagerImpl.instance;
    }

    public static int getErrorCounter() {
        return ConfigManagerImpl.errorCounter;
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(final int sdkNameResourceId,
                                                final int sdkVersionResourceId) {
        // Resolves both resource ids with the application context and registers the resulting
        // strings.
        return registerSdkIntoYconfig(context.getString(sdkNameResourceId),
                context.getString(sdkVersionResourceId));
    }

    @Override public ConfigManager registerSdkIntoYconfig(String sdkName,
                                                          String sdkVersion) {
        sdkInfoManager.registerSdkInfo(sdkName, sdkVersion);
        return this;
    }

    @Override
    public boolean removeFilterData(final String key) {
        return filterDataManager.removeFilterData(key);
    }

    @Override
    public void setFilterData(final String key, final String value) {
        filterDataManager.setFilterData(key, value);
    }

    @Override
    public void setBuildEnvironment(final Environment environment) {
        featureMetaTagProcessor.setBuildEnvironment(environment);
    }

    @Override
    public void setExperimentationEnabled(final boolean enabled) {
        configMeta.setExperimentationEnabled(enabled);
    }

    @Override
    public void setEnvironment(final Environment environment) {
        this.environment = environment;
    }

    public void loadAllExperimentsAndVariants() {
        if (experimentsManager != null) {
            experimentsManager.loadAllExperimentsAndVariants(transportFactory);
        }
    }

    public Map<String, Experiment> getExperiments() {
        if (experimentsManager != null) {
            return experimentsManager.getExperimentsMap();
        }
        return null;
    }

    public synchronized void clear() {
        // Deletes the experiments file, clears stored metadata and drops every event listener,
        // then lets setup() run again. Force-fetch listeners and the snapshots themselves are left
        // as they are.
        IOUtils.deleteFile(experimentsFileName);
        configMeta.clearAll();
        synchronized (listeners) {
            listeners.clear();
        }
        setupInProgress = false;
    }

    @Override
    public void setup() {
        // The flag checks run on the calling thread. Only the fetch is queued on the executor, so
        // two quick calls after the flag is set produce a single SETUP fetch.
        if (!configMeta.isExperimentationEnabled()) {
            if (configMeta.isDebug()) {
                Log.d(TAG, "Experimentation is disabled. Does not to fetch.");
            }
            return;
        }

        if (setupInProgress) {
            if (configMeta.isDebug()) {
                Log.d(TAG, "Preventing re-entry...");
            }
            return;
        }

        // Set before the task is queued, so a second caller sees it even if the executor has not
        // started the fetch yet.
        setupInProgress = true;

        if (configMeta.isDebug()) {
            Log.d(TAG, "Setup started");
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchWithType(NetworkRequestType.SETUP);
            }
        });
    }

    @Override
    public boolean setupFirstLaunch(long timeOutInMilliseconds) {
        // This method can block for the whole timeout, so it must not run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("setupFirstLaunch" +
                    " should not be called from Main thread");
        }

        // A zero or negative timeout means the default of 10 seconds.
        if (timeOutInMilliseconds <= 0) {
            timeOutInMilliseconds = 10000;
        }

        long startTimeMillis = System.currentTimeMillis();

        synchronized (firstLaunchLock) {
            // Waits for the startup thread to process the cache. Each wait can last the full
            // timeout, and the loop ends early once the elapsed time passes it. Example: with a
            // 10000 ms timeout and 3000 ms of startup, the wakeup from markFirstLaunchDone ends
            // the loop and 7000 ms are left.
            while (!firstLaunchDone &&
                    (System.currentTimeMillis() - startTimeMillis <
                            timeOutInMilliseconds)) {
                try {
                    firstLaunchLock.wait(timeOutInMilliseconds);
                } catch (InterruptedException ex) {
                    Log.e(TAG, ("setupFirstLaunch") +
                            ": Interrupted Exception!", ex);
                }
            }
        }

        if (System.currentTimeMillis() - startTimeMillis >
                timeOutInMilliseconds) {
            return false;
        }

        long timeLeft = timeOutInMilliseconds -
                (System.currentTimeMillis() - startTimeMillis);

        // Startup already built the original snapshot from the cache, so a normal fetch is
        // scheduled in the background and the caller returns without waiting for the network.
        if (originalSnapshotLoaded) {
            Log.d(TAG, ("setupFirstLaunch") + ": original snapshot is" +
                    " loaded with cache configuration");
            scheduleFirstLaunchFetch(environment);
            return true;
        }

        // The cache may have been written since startup (for example by another fetch), so a
        // second read is tried on the executor within the remaining time.
        if (loadOriginalSnapshotFromCache(timeLeft)) {
            Log.d(TAG, ("setupFirstLaunch") + ": original snapshot is loaded" +
                    " with cache configuration successfully");
            scheduleFirstLaunchFetch(environment);
            return true;
        }

        if (System.currentTimeMillis() - startTimeMillis >
                timeOutInMilliseconds) {
            return false;
        }

        timeLeft = timeOutInMilliseconds -
                (System.currentTimeMillis() - startTimeMillis);

        // Closed before the fetch is queued, so a notifySetupFinished from this fetch cannot open
        // it before block() starts waiting.
        setupCondition.close();

        // The BLOCKING environment is passed for this fetch only; the stored environment is not
        // changed.
        scheduleFirstLaunchFetch(Environment.BLOCKING);
        Log.d(TAG, ("setupFirstLaunch") + ": waiting for network request to" +
                " fetch configuration");
        // Example: a 10000 ms timeout with 6500 ms already used leaves 3500 ms to wait for the
        // fetch. If the scheduler was not in DONE or START, no fetch starts and the wait lasts
        // until the timeout.
        if (timeLeft > 0) {
            setupCondition.block(timeLeft);
        }

        if (System.currentTimeMillis() - startTimeMillis >
                timeOutInMilliseconds) {
            return false;
        }

        timeLeft = timeOutInMilliseconds -
                (System.currentTimeMillis() - startTimeMillis);

        // After the fetch the result is read back from the cache, so success means a cached
        // payload was written and then parsed, not just that the fetch finished.
        boolean loaded = loadOriginalSnapshotFromCache(timeLeft);
        Log.d(TAG, ("setupFirstLaunch") +
                (loaded ? ": original snapshot is loaded with cache" +
                        " configuration successfully" :
                        ": original snapshot is NOT loaded with cache" +
                                " configuration"));

        return loaded;
    }

    public void selectVariant(final String experimentName,
                              final String variantName) {
        if (experimentsManager != null) {
            experimentsManager.selectVariant(experimentName, variantName);
        }
    }

    @Override
    public void setIsDebug(final boolean isDebug) {
        configMeta.setIsDebug(isDebug);
    }

    @Override
    public Config getAppConfig(Config.CachePolicy cachePolicy) {
        return getDomainConfig(context.getPackageName(), cachePolicy);
    }

    @Override
    public Config getDomainConfig(String domainName, Config.CachePolicy cachePolicy) {
        // Blocks with no timeout until the startup thread has processed the cache, so a Config is
        // never built over snapshots that have not been prepared yet. The cachePolicy argument is
        // not read.
        synchronized (firstLaunchLock) {
            while (!firstLaunchDone) {
                try {
                    firstLaunchLock.wait();
                } catch (InterruptedException ex) {
                    Log.e(TAG, "Interrupted Exception!", ex);
                }
            }
        }
        return new Config(context, domainName, fetchLock, snapShots);
    }

    @Override
    public Config getAppConfig() {
        return getDomainConfig(context.getPackageName());
    }

    @Override
    public Config getDomainConfig(String domainName) {
        return getDomainConfig(domainName, null);
    }

    @Override
    public void registerListener(final ConfigManagerEventListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Compares by identity, not equals(), so two equal but distinct listener objects can
            // both be registered.
            for (int i = 0, len = listeners.size(); i < len; i++) {
                if (listeners.get(i) == listener) {
                    Log.w(TAG, "The listener is already registered");
                    return;
                }
            }

            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(final ConfigManagerEventListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Removes only the first identical entry and stops; the early return keeps the loop
            // from using an index past the shortened list.
            for (int i = 0, len = listeners.size(); i < len; i++) {
                if (listeners.get(i) == listener) {
                    listeners.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public boolean isSetupFinished() {
        return setupFinished;
    }

    @Override
    public HashMap<String, List<String>>
    mailGetVariantsAndRefresh(@NotNull HashMap<String, CookieStore> guidMailCookieMap) {
        // if this ConfigManager is not set up yet.
        setup();

        HashMap<String, List<String>> selectedVariantsMap = new HashMap<>();
        // Replaces every pending mail request with the new map. Entries with empty guids are
        // dropped, and earlier pending guids not in this map are forgotten.
        guidCookieStores = toConcurrentMap(guidMailCookieMap);

        for (Map.Entry<String, CookieStore> entry: guidCookieStores.entrySet()) {
            String uuid = entry.getKey();
            // Reads the variants from the YUID cache on the calling thread, so the returned map
            // shows what was cached before this refresh.
            ArrayList<String> selectedVariants = getVariantsFromCookies(entry.getValue());
            selectedVariantsMap.put(uuid, selectedVariants);
        }

        // Starts the fetch chain: one account is fetched, its entry is removed when its variants
        // arrive, and then the next account is fetched.
        processPendingMailRequests();

        return selectedVariantsMap;
    }

    @Override
    public void cautiouslyForceFetchNewConfig(
            ConfigManagerForceFetchListener listener) {
        // The fetch is queued on the executor like forceRefresh, and the listener passed in
        // receives the force-fetch callbacks. Cached data is not reported as success: this fetch
        // always goes to the server.
        forceRefresh(listener, NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH);
    }

    @Override
    public void forceRefresh(ConfigManagerForceFetchListener listener) {
        forceRefresh(listener, NetworkRequestType.FORCE_REFRESH);
    }

    @Override
    public void reset(boolean isHardReset) {
        Log.d(TAG, "Triggered reset() with isHardReset: " + isHardReset);

        // Runs on the executor, so a reset queued before a forceRefresh (as in
        // handleNotificationAction) finishes first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                originalSnapshotLoaded = false;
                String event = isHardReset ? "hardreset" : "reset";
                logEvent(event);
                OathAnalyticsUtils.flush();
                snapShots.reset();
                IOUtils.reset();
                removeGlobalParameters();
                // A new updater over the same snapshots drops any schedule the old one held.
                // processCachedData then rebuilds the original snapshot from defaults only, since
                // it gets an empty cache and etag.
                configUpdater = new ScheduledConfigUpdater(snapShots);

                String customPayload = readDefaultPayload();
                processCachedData(customPayload, "", "");

                // On a hard reset, filter data and metadata are cleared synchronously before the
                // process is killed, so the next process starts without them.
                if (isHardReset) {
                    filterDataManager.reset();
                    configMeta.clearAllSynchronously();
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    @Override
    public void setYConfigProperties(final Properties properties) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int throttle = 0;
                // Only keys that are present change the current values. Example: "1200" gives 900,
                // and "abc" logs the parse error and gives 0.
                if (properties != null && properties.containsKey("delayWindow")) {
                    int delay;
                    try {
                        delay = Integer.parseInt(String.valueOf(properties.get("delayWindow")));
                    } catch (NumberFormatException ex) {
                        Log.d(TAG, "Exception while parsing delayWindow: " + ex);
                        delay = 0;
                    }
                    delayWindow = Math.min(delay, 900);
                }

                // If the value fails to parse, throttle keeps its initial 0, so a bad value turns
                // throttling off rather than keeping the old setting. Example: "20000" gives
                // 14400.
                if (properties != null && properties.containsKey("throttleNetworkRequest")) {
                    try {
                        throttle = Integer.parseInt(String.valueOf(properties.get("throttleNetworkRequest")));
                    } catch (NumberFormatException ex) {
                        Log.d(TAG, "Exception while parsing Throttle time: " + ex);
                    }
                    throttleDuration = Math.min(throttle, 14400);
                }
            }
        });
    }

    protected void optInSetup() {
        // Loads every experiment and variant through the transport factory before opting in, so
        // opt-in runs over a full list.
        if (experimentsManager != null) {
            experimentsManager.loadAllExperimentsAndVariants(transportFactory);
            experimentsManager.optInSetup();
        }
    }

    protected void handleLatestSnapshotRefreshed() {
        // Posted to the main thread and run while holding the listeners lock.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigManagerEventListener listener : listeners) {
                        listener.onLoadExperiments();
                    }
                }
            }
        });
    }

    @Override
    public List<String> getSelectedVariants() {
        // Returns the union of variant names recorded in the original and latest snapshots, with
        // duplicates removed; the list order follows the HashSet, not either snapshot.
        if (snapShots == null) {
            return new ArrayList<>();
        }
        ExperimentsDataStore originalSnapshot = snapShots.getOriginalSnapshot();
        Set<String> variantsSet = new HashSet<>();
        if (originalSnapshot != null && originalSnapshot.getExperimentsMetaInfo() != null) {
            variantsSet.addAll(originalSnapshot.getExperimentsMetaInfo().values());
        }

        ExperimentsDataStore latestSnapshot = snapShots.getLatestSnapshot();
        if (latestSnapshot != null && latestSnapshot.getExperimentsMetaInfo() != null) {
            variantsSet.addAll(latestSnapshot.getExperimentsMetaInfo().values());
        }

        return new ArrayList<>(variantsSet);
    }

    @Override
    public String getFilterData(String name) {
        return filterDataManager.getFilterData(name);
    }

    @Override
    public void setCookies(CookieStore cookieStore) {
        // A null store is ignored. Otherwise the cookies go to the cookie provider, and a non-zero
        // completion status is only logged.
        if (cookieStore == null) {
            return;
        }
        bCookieProvider.setCookies(cookieStore, new BCookieProvider.CompletionCallback() {
            @Override
            public void onCompleted(int status, BCookieProvider bCookieProvider) {
                if (status != 0) {
                    Log.d(TAG, "Failed to set cookies in BCP.");
                }
            }
        });
    }

    @Override
    public void activityStart() {
        // Only the first start after every activity has stopped triggers setup, so moving between
        // activities does not refetch.
        activityCount++;
        if (activityCount == 1) {
            if (configMeta.isDebug()) {
                Log.d(TAG, "App enters foreground. Fetch again.");
            }
            setup();
        }
    }

    @Override
    public void activityStop() {
        // Nothing happens here when the count reaches zero; the next start triggers a new setup.
        activityCount--;
    }


    @Override
    public void setMinimumFetchInterval(long interval) {
        configMeta.setFetchInterval(interval);
    }

    private void init(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }

        // Registry is keyed by the application context; resetSingleton removes the same entry.
        // Each component registered below becomes part of the state machine that drives fetching.
        Registry registry = Registry.init(context.getApplicationContext(),
                false);
        this.machine = registry.getMachine();
        this.context = context.getApplicationContext();

        IOUtils.init(this.context);

        experimentsFileName = this.context.getPackageName() + ".experiments";
        configMeta = new ConfigMeta(this.context);
        registry.register(configMeta);

        scheduler = registry.getScheduler();

        transportFactory = new TransportFactory(this.context);

        sdkInfoManager = new SdkInfoManager(this.context);

        // Must run before FeatureMetaTagProcessor is built, since the processor receives the
        // environment it sets.
        initEnvironment();

        featureMetaTagProcessor = new FeatureMetaTagProcessor(this.context,
                sdkInfoManager,
                environment);
        registry.register(featureMetaTagProcessor);

        experiments = new Experiments();
        registry.register(experiments);

        snapShots = new SnapShots();
        registry.register(snapShots);

        configUpdater = new ScheduledConfigUpdater(snapShots);
        registry.register(configUpdater);

        filterDataManager = new FilterDataManager(this.context);

        // Runs on its own background-priority thread so the constructor returns at once. Anything
        // that needs its result waits on firstLaunchLock.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                String etag = "";
                String cachedExperiments = "";

                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception while setting Thread priority!", ex);
                }

                // Push listeners are set up only when the boolean resource enables it.
                if (context.getResources().getBoolean(R.bool.ENABLE_SHADOWFAX)) {
                    setupShadowfax();
                }

                try {
                    JSONObject yuidMapping = IOUtils.readYUIDMapping();

                    if (yuidMapping == null) {
                        yuidMapping = new JSONObject();
                    }

                    // The "latest" key of the YUID mapping holds the etag of the most recent
                    // cached payload; with no etag, the cached data stays empty.
                    etag = yuidMapping.optString("latest");

                    if (!Util.isEmpty(etag)) {
                        MigrateCachedExperiments migrateCachedExperiments =
                                new MigrateCachedExperiments();
                        cachedExperiments =
                                migrateCachedExperiments
                                        .getCachedDataForEtag(etag,
                                                featureMetaTagProcessor);
                    }
                } catch (Exception ex) {
                    increaseErrorCounter();
                    Log.e(TAG, "Exception while reading YUIDMapping!", ex);
                    // A failed read leaves cachedExperiments null, so processCachedData builds the
                    // snapshot from defaults only.
                    cachedExperiments = null;
                }

                experimentsManager =
                        new ExperimentsManager(ConfigManagerImpl.this.context, configMeta,
                                environment,
                                sdkInfoManager.getSdkList(),
                                experiments,
                                featureMetaTagProcessor);

                // Opted-in path: the cached data is set as the original cache, opt-in setup runs,
                // and cachedExperiments is rebuilt from the experiments' cached JSON. If that
                // parse fails, the earlier cached string is kept.
                if (IOUtils.doesBucketSlectionFileExist()) {
                    experimentsManager.setOriginalCache(cachedExperiments);
                    optInSetup();
                    try {
                        Parser parser = new Parser();
                        ParserResult parserResult = parser
                                .parsePayload(featureMetaTagProcessor,
                                        experiments.getCachedJSON()
                                                .toString(),
                                        null);

                        Gson gson = new Gson();
                        cachedExperiments = gson.toJson(parserResult);
                    } catch (Exception ex) {
                        // no-op
                    }
                    // From now on performFetch returns without fetching and forceRefresh answers
                    // at once, so an opted-in app runs on cached data only.
                    optedIn = true;
                }

                try {
                    String customPayload = readDefaultPayload();
                    processCachedData(customPayload, cachedExperiments, etag);
                } catch (Exception ex) {
                    increaseErrorCounter();
                    Log.e(TAG, "Exception in preparing" +
                            " for original snapShot", ex);
                } finally {
                    // In finally, so callers blocked in getDomainConfig or setupFirstLaunch are
                    // released even if building the snapshot threw.
                    markFirstLaunchDone();
                }
            }
        };

        final Thread thread = new Thread(runnable, "YInitYConfigSDK");
        thread.start();

        // Records the init time as a batch parameter while the background thread is still running.
        analytics.setBatchParams("_ycinit",
                String.valueOf(System.currentTimeMillis()));

        bCookieProvider = BCookieProviderFactory.getDefault(context);
        bCookieProvider.refresh(new BCookieProvider.CompletionCallback() {
            @Override
            public void onCompleted(int status, BCookieProvider bCookieProvider) {
                return; //no-op
            }
        });

        // Each cookie change starts setup(); the setupInProgress guard turns a burst of changes
        // during one fetch into a single fetch.
        bCookieProvider.addCookieChangeObserver(new BCookieProvider.OnCookieChangeObserver() {
            @Override
            public void onCookieChanged(BCookieProvider bCookieProvider, CookieData cookieData) {
                setup();
            }
        });

        long endTime = SystemClock.elapsedRealtime();
        PerformanceUtil.setExtraCustomParams("YConfigSDKinit",
                endTime - startTime);
        Log.d(TAG, "performanceTime: " + (endTime - startTime));

        // Called when a mail fetch for one guid yields variants. On the executor it removes that
        // guid, so it is not fetched again, and moves on to the next pending guid.
        mailFetchListener = new MailFetchListener() {
                @Override
                public void onVariants(String guid) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (guid != null) {
                                guidCookieStores.remove(guid);
                            }

                            processPendingMailRequests();
                        }
                    });
                }
            };

    }

    /**
     * Returns the etag as first and the cached payload as second. Both stay empty when no etag is
     * mapped, and a read error keeps whatever was read before it.
     */
    private Pair<String, String> readCachedPayloadAndEtag() {
        long prevTime = SystemClock.elapsedRealtime();
        String cachedExperiments = "";
        String etag = "";

        try {
            JSONObject yuidMapping = IOUtils.readYUIDMapping();

            if (yuidMapping == null) {
                yuidMapping = new JSONObject();
            }

            etag = yuidMapping.optString("latest");

            if (!Util.isEmpty(etag)) {
                MigrateCachedExperiments migrateCachedExperiments =
                        new MigrateCachedExperiments();
                cachedExperiments =
                        migrateCachedExperiments
                                .getCachedDataForEtag(etag,
                                        featureMetaTagProcessor);
            }
        } catch (Exception ex) {
            increaseErrorCounter();
            Log.e(TAG, "Exception while reading YUIDMapping!", ex);
        }

        return Pair.create(etag, cachedExperiments);
    }

    @NotNull
    private ArrayList<String> getVariantsFromCookies(CookieStore cookieStore) {
        Set<String> selectedVariants = new HashSet<>();

        String yuid = "";
        // Looks for the cookie named "Y" in any case; if there are several, the last one wins. The
        // YUID taken from its value picks the cache file.
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if(cookie.getName().equalsIgnoreCase("Y")){
                yuid = Utils.getYUID(cookie.getValue());
            }
        }

        // An account without a YUID gets an empty list and no file is read.
        if (Utils.isEmpty(yuid)) {
            return new ArrayList<>(selectedVariants);
        }

        String cachedExperiments = IOUtils.readCachedExpByYUID(yuid);
        GsonParserResult gsonParserResult = null;

        try {
            Gson gson = new Gson();
            gsonParserResult = gson.fromJson(cachedExperiments, GsonParserResult.class);
        } catch (Exception ex) {
            increaseErrorCounter();

            if (getAnalytics() != null) {
                ConfigManagerError error =
                        new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON,
                                ex.toString());

                HashMap<String, Object> params = new HashMap<>();
                params.put(Analytics.PARAM_DETAIL, "Error while reading cached" +
                        " variants for Mail App forceRefresh");

                getAnalytics().logBadCacheEvent(error.getCode(), params);
            }
        }

        // A cache that fails to parse is logged as a bad cache event and gives an empty list; the
        // file is not deleted here.
        if (gsonParserResult != null) {
            selectedVariants.addAll(gsonParserResult.getExperimentsMetaInfo()
                    .values());
        }

        return new ArrayList<>(selectedVariants);
    }

    private Map<String, CookieStore>
            toConcurrentMap(HashMap<String, CookieStore> map) {

        // Keys that are null or empty are dropped. A ConcurrentHashMap rejects null values, so a
        // null cookie store would make put throw.
        Map<String, CookieStore> concurrentMap = new ConcurrentHashMap<>();
        String guid;

        for (Map.Entry<String, CookieStore> entry: map.entrySet()) {
            guid = entry.getKey();

            if (!Utils.isEmpty(guid)) {
                concurrentMap.put(guid, entry.getValue());
            }
        }

        return concurrentMap;
    }

    private String readDefaultPayload() {
        DefaultConfigManager defaultConfigManager = null;

        // If the default config manager cannot be built, the error is counted and an empty payload
        // is returned, so callers go on with no defaults.
        try {
            defaultConfigManager = new DefaultConfigManager(context);
        } catch (Exception ex) {
            increaseErrorCounter();
            Log.e(TAG, "Exception while accessing default config manager!", ex);
        }

        String customPayload = "";

        if (defaultConfigManager != null) {
            customPayload = defaultConfigManager.getDefaultPayload();
        }

        return customPayload;
    }

    private String getLatestChangeIndex() {
        String changeIndex = "0";

        // "0" is used while experiments has not been created; it is sent as the change index in
        // the fetch parameters.
        if (experiments == null) {
            return changeIndex;
        }

        changeIndex = experiments.getLatestChangeIndex();

        return changeIndex;
    }

    private long randomDelayMillis(int randomWindow) {
        Random random = new Random();
        // Returns a whole number of seconds from 1 to randomWindow, in milliseconds. Example:
        // window 5 gives nextInt in 0..4, so 1000 to 5000 ms. The caller only calls it with a
        // positive window, as nextInt requires.
        return (1 + random.nextInt(randomWindow)) * 1000L;
    }

    private void notifyError(final ConfigManagerError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigManagerEventListener listener : listeners) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    private void notifySetupFinished() {
        // Flags are set and the condition opened before the post, so setupFirstLaunch and
        // isSetupFinished see the result without waiting for the main thread.
        setupFinished = true;
        setupInProgress = false;
        setupCondition.open();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    // Iterates a copy: the lock is reentrant on the main thread, so a listener
                    // that registers or unregisters inside onSetupFinished changes the original
                    // list, not the one being walked.
                    List<ConfigManagerEventListener> localList =
                            new ArrayList<>(listeners);
                    for (ConfigManagerEventListener listener : localList) {
                        listener.onSetupFinished();
                    }
                }
            }
        });
    }

    private void recordFetchTime() {
        configMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
    }

    private void notifyForceFetchError(final ConfigManagerError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchError(error);
                    }
                }
            }
        });
    }

    private void notifyForceFetchFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing after the callbacks ends this round; the next forceRefresh that needs
                // the network adds to an empty list and starts a new fetch.
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchFinished();
                    }
                    forceFetchListeners.clear();
                }
            }
        });
    }

    private void notifyForceFetchSuccess() {
        // record fetch time
        configMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());

        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (forceFetchListeners) {
                    for (ConfigManagerForceFetchListener listener : forceFetchListeners) {
                        listener.onForceFetchSuccess();
                    }
                }
            }
        });
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    private void initEnvironment() {
        final String env = context
                .getString(R.string.TRAFFIC_SPLITTER_ENV);

        // Any value other than the three known names, or a null string, leaves PRODUCTION.
        environment = Environment.PRODUCTION;

        if (env == null) {
            environment = Environment.PRODUCTION;
        } else if (env.equalsIgnoreCase("PRODUCTION")) {
            environment = Environment.PRODUCTION;
        } else if (env.equalsIgnoreCase("STAGING")) {
            environment = Environment.STAGING;
        } else if (env.equalsIgnoreCase("DEV")) {
            environment = Environment.DEV;
        }
    }

    private void setupShadowfax() {

        // The FCM and ADM listeners both lead to handleNotificationAction; FCM reads the "action"
        // data field and ADM uses the intent action.
        ShadowfaxFCMNotificationFilter.INotificationListener fcmListener =
                message -> ConfigManagerImpl.this.onFcmMessage(message);

        ShadowfaxADMNotificationFilter.INotificationListener admListener =
                intent -> ConfigManagerImpl.this.onAdmIntent(intent);

        new Notifications(context, fcmListener, admListener);
    }

    public static void increaseErrorCounter() {
        synchronized (errorCounterLock) {
            ++errorCounter;
        }
    }

    public static void resetGuidMap() {
        // Drops every pending mail request, so processPendingMailRequests finds nothing more to
        // fetch.
        guidCookieStores.clear();
    }


    public static void increaseNetworkComCounter() {
        synchronized (networkCounterLock) {
            ++networkComCounter;
        }
    }

    public static int getNetworkComCounter() {
        return networkComCounter;
    }

    private void onFcmMessage(RemoteMessage message) {
        handleNotificationAction(message.getData().get("action"));
    }

    private void onAdmIntent(Intent intent) {
        handleNotificationAction(intent.getAction());
    }

    private boolean loadOriginalSnapshotFromCache(final long msLeft) {
        // The latch lets the caller wait a limited time for the executor task. The one-element
        // array carries the result out of the task. If the wait times out, false is returned even
        // if the task sets the flag later.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] snapshotLoaded = new boolean[1];

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued behind any tasks already on the executor, so the wait also covers their
                // run time. A snapshot that is already loaded counts as success without reading.
                if (!originalSnapshotLoaded) {
                    Pair<String, String> etagAndCachedExperiments =
                            readCachedPayloadAndEtag();

                    String etag = etagAndCachedExperiments.first;
                    String cachedExperiments = etagAndCachedExperiments.second;
                    // Both the etag and the payload must be non-empty. A payload that parses to
                    // null leaves originalSnapshotLoaded false, so the result is false.
                    if (!etag.isEmpty() && !cachedExperiments.isEmpty()) {
                        try {
                            String customPayload = readDefaultPayload();
                            processCachedData(customPayload,
                                    cachedExperiments, etag);
                            snapshotLoaded[0] = originalSnapshotLoaded;
                        } catch (Exception ex) {
                            increaseErrorCounter();
                        }
                    }
                } else {
                    snapshotLoaded[0] = true;
                }
                latch.countDown();
            }
        });

        try {
            latch.await(msLeft, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "Exception during CountDownLatch await: " + e);
        }

        return snapshotLoaded[0];
    }

    private void logEvent(final String type) {
        if (getAnalytics() != null) {
            getAnalytics().logEvent(type, null);
        }
    }

    private void handleNotificationAction(final String action) {
        // Actions match without regard to case; any other action is ignored. "reset" queues a soft
        // reset and then a refresh, which the executor runs in that order, while "hardreset" ends
        // the process, so no refresh follows.
        if ("refresh".equalsIgnoreCase(action)) {
            logEvent("refreshPushNotification");
            forceRefresh(null, NetworkRequestType.NOTIFICATION);
        } else if ("reset".equalsIgnoreCase(action)) {
            reset(false);
            forceRefresh(null, NetworkRequestType.NOTIFICATION);
        } else if ("hardreset".equalsIgnoreCase(action)) {
            reset(true);
        }
    }

    private void markFirstLaunchDone() {
        synchronized (firstLaunchLock) {
            firstLaunchDone = true;
            firstLaunchLock.notifyAll();
        }
    }

    private void wakeFetchWaiters() {
        synchronized (fetchLock) {
            fetchLock.notifyAll();
        }
    }

    private void deleteCachedExperiments(String etag) {
        try {
            if (getAnalytics() != null) {
                // Resets both index batch parameters to "0", then deletes the payload file for
                // this etag and the etag mapping, so the next startup finds no cache.
                getAnalytics().setBatchParams("_ycupdidx", "0");
                getAnalytics().setBatchParams("_ycidx", "0");
            }
            IOUtils.deleteV2FileByEtag(etag);
            IOUtils.clearEtagMapping();
        } catch (Exception ex) {
            increaseErrorCounter();
            Log.w(TAG, "Exception ", ex);
        }
    }

    private void removeGlobalParameters() {
        Analytics analytics = getAnalytics();

        if (analytics == null) {
            return;
        }

        analytics.removeGlobalParameterWithKey("_ycupd");
        analytics.removeGlobalParameterWithKey("_ycupdidx");
        analytics.removeGlobalParameterWithKey("_ycidx");
        analytics.removeGlobalParameterWithKey("_t");
        analytics.removeGlobalParameterWithKey(Analytics.EXP_BATCH_PARAM_NAME);
    }

    public static void resetSingleton(Context context) {
        // The next getInstance builds a new instance and a new Registry; the old instance's
        // executor and listeners are simply no longer reachable through the singleton.
        instance = null;
        Registry.remove(context.getApplicationContext());
    }

    private void scheduleFirstLaunchFetch(final Environment envParam) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String machineState = "";
                if (machine != null) {
                    machineState = String.valueOf(machine.getCurrentState());
                }

                // A fetch is only issued when the state machine is idle ("DONE") or has not run
                // yet ("START"); in any other state the request is dropped.
                if ("DONE".equals(machineState) ||
                        "START".equals(machineState)) {
                    performFetch(NetworkRequestType.SETUP_FIRST_LAUNCH, "",
                            null,
                            null, envParam);
                }
            }
        });
    }

    private void fetchWithType(final NetworkRequestType requestType) {
        performFetch(requestType, "", null, null, environment);
    }

    private void performFetch(final NetworkRequestType requestType,
                              String guid, CookieStore cookieStore,
                              MailFetchListener listener,
                              Environment envParam) {

        // While opted in, no request is made, and no callback fires, including the force-fetch
        // finish.
        if (getOptInStatus()) {
            return;
        }

        // The random delay applies at most once, and not on first install or for internal users.
        // It sleeps on the executor thread, so every queued task waits behind it. If interrupted,
        // delayApplied stays false and the next fetch may delay again.
        if (delayWindow > 0 && !delayApplied &&
                !IOUtils.isFirstInstall() &&
                !IOUtils.isInternalUser(context)) {
            try {
                Thread.sleep(randomDelayMillis(delayWindow));
                delayApplied = true;
            } catch (InterruptedException ex) {
                Log.d(TAG, "Exception while delaying the network request");
            }
        }

        Boolean networkReachable = Utils.isNetworkReachable(context);

        // With no network, the flags that would otherwise wait for a fetch callback are released
        // here: SETUP clears the re-entry guard, and force refreshes end their listener round.
        // Other request types just return.
        if (!networkReachable) {
            Log.d(TAG, "Network is not reachable");
            if (NetworkRequestType.SETUP.equals(requestType)) {
                setupInProgress = false;
            }
            if (NetworkRequestType.FORCE_REFRESH.equals(requestType) ||
                    NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH.equals(requestType)) {
                notifyForceFetchFinished();
            }
            return;
        }

        // Mail force refreshes count as force refreshes too, so their errors and completion also
        // reach the force-fetch listeners.
        final boolean isForceRefresh =
                NetworkRequestType.FORCE_REFRESH.equals(requestType) ||
                        NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH.equals(requestType) ||
                        NetworkRequestType.MAIL_FORCE_REFRESH.equals(requestType);

        String requestTypeParam = requestType.toString();

        fetchCommand = new FetchCommand();

        // The URL comes from the environment argument, so the BLOCKING environment passed by
        // setupFirstLaunch changes only this request. The parameters carry device identifiers, the
        // latest change index, filter data and the optional cookie store.
        fetchCommand.fetcher =
                transportFactory.createTransport
                        (envParam.getUrl(configMeta.isDebug(), context),
                                new ParameterProvider(context,
                                        sdkInfoManager.getSdkList(),
                                        analytics.getDeviceID(),
                                        getLatestChangeIndex(),
                                        filterDataManager.getFilterData(),
                                        analytics.getAdvertiserID(),
                                        analytics.getAndroidID(),
                                        cookieStore,
                                        requestType,
                                        requestTypeParam));

        fetchCommand.requestType = requestType;
        fetchCommand.mailFetchListener = listener;
        fetchCommand.context = context;
        fetchCommand.throttleDuration = throttleDuration;
        fetchCommand.fetcher.setGuid(guid);
        // Every request type reports errors to event listeners, records the fetch time on success
        // and calls notifySetupFinished on completion; force refreshes also notify the force-fetch
        // listeners.
        fetchCommand.listener = new FetchListener() {
            @Override
            public void onError(ConfigManagerError error) {
                if (configMeta.isDebug()) {
                    Log.d(TAG, "Error occured while fetching:" + error);
                }

                if (!isForceRefresh) {
                    notifyError(error);
                } else {
                    notifyError(error);
                    notifyForceFetchError(error);
                }
            }

            @Override
            public void onSuccess() {
                if (configMeta.isDebug()) {
                    Log.d(TAG, "Fetch succeeded");
                }

                if (!isForceRefresh) {
                    recordFetchTime();
                } else {
                    recordFetchTime();
                    notifyForceFetchSuccess();
                }
            }

            @Override
            public void onFinished() {
                if (configMeta.isDebug()) {
                    Log.d(TAG, "Fetch finished");
                }

                if (!isForceRefresh) {
                    notifySetupFinished();
                } else {
                    notifySetupFinished();
                    notifyForceFetchFinished();
                }

                // After any finish, Config objects waiting on fetchLock are woken and the next
                // pending mail request, if any, is queued.
                wakeFetchWaiters();
                processPendingMailRequests();
            }
        };

        // The command is handed to the scheduler for the Starting state; the FetchListener
        // callbacks above report its outcome.
        scheduler.setStateDeliverCommand(
                Starting.class,
                fetchCommand, null);
    }

    private void processCachedData(String customPayload,
                                   String cachedExperiments,
                                   String etag) {
        long prevTime = SystemClock.elapsedRealtime();
        Parser parser = new Parser();
        StringBuilder pendingBatchBuilder = new StringBuilder();

        // First parse default feature and experiment values
        Map<PropertyKey, Object> defaultFeaturesMap = null;
        try {
            defaultFeaturesMap = parser.parseDefaultFeatures(featureMetaTagProcessor,
                    customPayload, null);
            // Default experiment values are merged into the default features map. If either parse
            // throws, the map may be null or hold only features, and no defaults are applied.
            defaultFeaturesMap.putAll(parser.parseDefaultExps(featureMetaTagProcessor,
                    customPayload, null));
        } catch (Exception ex) {
            increaseErrorCounter();
        }

        // Parse cached experiments
        HashMap<PropertyKey, ValueQueue> propertiesAndValues = new HashMap<>();
        HashMap<String, String> experimentsMetaInfo = new HashMap<>();
        List<Long> checkPoints = new ArrayList<>();
        String testPP = "";
        try {
            Gson gson = new Gson();
            GsonParserResult gsonParserResult =
                    gson.fromJson(cachedExperiments,
                            GsonParserResult.class);

            // A null parse result (for example from an empty or null cached string) leaves the
            // snapshot flag unchanged and the defaults as the only values.
            if (gsonParserResult != null) {
                propertiesAndValues =
                        parser.convertToPropertyKeyAndValueQueue(
                                gsonParserResult.getPropertyValues());

                experimentsMetaInfo = gsonParserResult.getExperimentsMetaInfo();
                checkPoints = gsonParserResult.getCheckPoints();
                testPP = gsonParserResult.getLogString();
                originalSnapshotLoaded = true;
            }
        } catch (Exception ex2) {
            increaseErrorCounter();
            // Invalid cached JSON causes its file and the etag mapping to be deleted, so the next
            // launch does not parse it again; the defaults below still build a snapshot.
            deleteCachedExperiments(etag);

            if (getAnalytics() != null) {
                ConfigManagerError error =
                        new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON,
                                ex2.toString());

                HashMap<String, Object> params = new HashMap<>();
                params.put(Analytics.PARAM_DETAIL, "Cache file will be replaced" +
                        " with empty file");

                getAnalytics().logBadCacheEvent(error.getCode(), params);
            }
        }

        if (defaultFeaturesMap != null) {
            for (Map.Entry<PropertyKey, Object> entry: defaultFeaturesMap
                    .entrySet()) {
                PropertyKey propertyKey = entry.getKey();
                Object defaultFeatureValue = entry.getValue();

                // Cached values win: a default only fills a queue with no feature value. Example:
                // cached key A with value 3 and default 5 keeps 3; key B with a null value takes
                // its default; key C that is missing from the cache gets a new queue holding its
                // default.
                if (propertiesAndValues.containsKey(propertyKey)) {
                    // Set default feature value if Value is not null
                    ValueQueue valueQueue = propertiesAndValues.get(propertyKey);
                    if (valueQueue.getFeatureValue() == null) {
                        valueQueue.setFeatureValue(defaultFeatureValue);
                    }
                } else {
                    ValueQueue valueQueue = new ValueQueue();
                    valueQueue.setFeatureValue(defaultFeatureValue);

                    propertiesAndValues.put(propertyKey,
                            valueQueue);
                }
            }
        }

        // The original snapshot is prepared before the schedule is applied; the true flag passed
        // to applyNewSchedule here is the one that marks the original-snapshot path, unlike the
        // false used by forceRefresh.
        configUpdater.prepareOriginalSnapshot(propertiesAndValues,
                experimentsMetaInfo,
                testPP);

        configUpdater.applyNewSchedule(propertiesAndValues,
                experimentsMetaInfo,
                checkPoints,
                testPP,
                true);

        // Publishes the original buckets joined by commas, e.g. buckets a and b give "a,b".
        analytics.setBatchParams("_t",
                TextUtils.join(",", snapShots.getOriginalBuckets()));

        analytics.setTestBatchParams(snapShots.getTestPP());

        if (pendingBatchBuilder.length() > 0) {
            analytics.setBatchParams("_ycidx",
                    pendingBatchBuilder.toString());
        }
    }

    private void processPendingMailRequests() {
        // The size is checked on the calling thread, so an empty map queues nothing at all.
        int pendingRequests = guidCookieStores.size();

        if (pendingRequests <= 0) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String machineState = "";
                if (machine != null) {
                    machineState = String.valueOf(machine.getCurrentState());
                }

                // Only one guid, the first the iterator yields, is fetched per call, and only when
                // the state machine is idle; the entry stays in the map until its variants arrive
                // through mailFetchListener.
                if ("DONE".equals(machineState) ||
                        "START".equals(machineState)) {
                    Iterator<Map.Entry<String, CookieStore>> iterator =
                            guidCookieStores.entrySet().iterator();

                    if (iterator.hasNext()) {
                        Map.Entry<String, CookieStore> pair =
                                iterator.next();

                        final String guid = pair.getKey();
                        final CookieStore cookieStoreParam = pair.getValue();

                        performFetch(NetworkRequestType.MAIL_FORCE_REFRESH,
                                guid,
                                cookieStoreParam,
                                mailFetchListener,
                                environment);
                    }
                }
            }
        });

    }

    public static boolean getOptInStatus() {
        return optedIn;
    }

    public void forceRefresh(ConfigManagerForceFetchListener listener,
                             final NetworkRequestType requestType) {


        // While opted in, the listener is told of success and completion at once, on the calling
        // thread, and nothing is queued.
        if (getOptInStatus()) {
            if (listener != null) {
                listener.onForceFetchSuccess();
                listener.onForceFetchFinished();
            }
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                CookieStore cookieStore = bCookieProvider.getCookieData().cookieStore;

                String yuid = "";
                // The YUID comes from the "Y" cookie in the cookie provider's store; the last
                // match wins.
                for (HttpCookie cookie : cookieStore.getCookies()) {
                    if(cookie.getName().equalsIgnoreCase("Y")){
                        yuid = Utils.getYUID(cookie.getValue());
                    }
                }

                String cachedExperiments = IOUtils.readCachedExpByYUID(yuid);
                String etag = "";

                JSONObject yuidMapping = IOUtils.readYUIDMapping();
                if (yuidMapping != null) {
                    etag = yuidMapping.optString("latest");
                }

                // With no cache for this cookie's YUID, or for a cautious force fetch, the listener
                // joins the shared list. Only the call that makes the list size 1 starts a fetch;
                // later callers wait for that fetch's callbacks, and notifyForceFetchFinished then
                // clears the list.
                if (Utils.isEmpty(cachedExperiments)
                        || NetworkRequestType.CAUTIOUSLY_FORCE_REFRESH.equals(requestType)) {
                    synchronized (forceFetchListeners) {
                        if (forceFetchListeners == null) {
                            forceFetchListeners = new ArrayList<>();
                        }

                        if (listener != null) {
                            forceFetchListeners.add(listener);
                        }

                        // A size above 1 means a fetch from an earlier call is still running; this
                        // listener will get that fetch's callbacks. A null listener is never
                        // added, so a null-listener call starts a fetch whenever the list is
                        // empty.
                        if (forceFetchListeners.size() > 1) {
                            // There is one already running
                            return;
                        }
                    }

                    fetchWithType(requestType);
                } else {
                    Log.d(TAG, "We have found cached exp data. We will load" +
                            " from cache");

                    Parser parser = new Parser();
                    StringBuilder pendingBatchBuilder = new StringBuilder();

                    GsonParserResult gsonParserResult = null;
                    try {
                        Gson gson = new Gson();
                        gsonParserResult = gson.fromJson(cachedExperiments, GsonParserResult.class);
                    } catch (Exception ex) {
                        increaseErrorCounter();
                        // A payload that fails to parse is deleted together with the etag mapping;
                        // the schedule below is then applied with empty values.
                        deleteCachedExperiments(etag);

                        if (getAnalytics() != null) {
                            ConfigManagerError error =
                                    new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON,
                                            ex.toString());

                            HashMap<String, Object> params = new HashMap<>();
                            params.put(Analytics.PARAM_DETAIL, "Cache file" +
                                    " will be replaced with empty file");

                            getAnalytics().logBadCacheEvent(error.getCode(), params);
                        }
                    }

                    if (configUpdater != null) {
                        String testPP = "";

                        HashMap<PropertyKey, ValueQueue> propertiesAndValues = new HashMap<>();
                        HashMap<String, String> experimentsMetaInfo = new HashMap<>();
                        List<Long> checkPoints = new ArrayList<>();

                        if (gsonParserResult != null) {
                            propertiesAndValues =
                                    parser.convertToPropertyKeyAndValueQueue(
                                            gsonParserResult.getPropertyValues());
                            experimentsMetaInfo = gsonParserResult.getExperimentsMetaInfo();
                            checkPoints = gsonParserResult.getCheckPoints();
                            testPP = gsonParserResult.getLogString();
                        }

                        // Passes false, so the cached values go on the schedule without rebuilding
                        // the original snapshot.
                        configUpdater.applyNewSchedule(propertiesAndValues,
                                experimentsMetaInfo,
                                checkPoints,
                                testPP,
                                false);
                    }

                    analytics.setTestBatchParams(snapShots.getTestPP());
                    if (pendingBatchBuilder.length() > 0) {
                        analytics.setBatchParams("_ycidx",
                                pendingBatchBuilder.toString());
                    }

                    // The listener is answered from cache on the executor thread, not the main
                    // thread; it is not added to forceFetchListeners, so the background fetch
                    // below does not call it again.
                    if (listener != null) {
                        listener.onForceFetchSuccess();
                        listener.onForceFetchFinished();
                    }

                    // A network fetch still follows the cache answer; its results reach event
                    // listeners and any force-fetch listeners registered by other calls.
                    fetchWithType(requestType);
                }
            }
        });

    }

}
