/*
 * An Android Application, built by Hilt, that starts the app's SDKs and managers in one fixed
 * sequence in onCreate. Performance marks open and close the sequence. Hilt fills the two injected
 * managers during super.onCreate(), and they are used only after that. Later steps lean on earlier
 * ones: analytics and config come first, then accounts, ads and messaging. FirebaseApp is set up
 * before the messaging SDK, and preference migration runs near the end. onCreate ends by calling
 * onStartTask with no activity.
 */
package jalnorel.Main;

import android.app.Activity;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.platform.phoenix.core.Phoenix;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.android.yconfig.analytics.PlatformsConfig;
import com.yahoo.android.yconfig.bcookieprovider.BCookieProviderConfig;
import com.yahoo.android.yconfig.privacy.PrivacyConfig;
import com.yahoo.android.yconfig.shadowfax.ShadowfaxConfig;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;
import com.yahoo.mobile.client.android.mbox.MboxEnvironment;
import com.yahoo.mobile.client.android.mbox.MboxHostEnv;
import com.yahoo.mobile.client.android.twstock.account.AccountHelper;
import com.yahoo.mobile.client.android.twstock.ads.AdsHelper;
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher;
import com.yahoo.mobile.client.android.twstock.article.ArticleSDKHelper;
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager;
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.notification.MboxHttpClientConfigurationImpl;
import com.yahoo.mobile.client.android.twstock.notification.MboxI13nTrackerImpl;
import com.yahoo.mobile.client.android.twstock.notification.MboxImageLoaderImpl;
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager;
import com.yahoo.mobile.client.android.twstock.podcast.PodcastHelper;
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper;
import com.yahoo.mobile.client.android.twstock.tracking.PerformanceUtils;
import com.yahoo.mobile.client.android.twstock.util.BuildType;
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils;
import com.yahoo.mobile.client.android.twstock.util.debugtool.DebugToolInitializerProvider;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.logging.Log;

import dagger.hilt.android.HiltAndroidApp;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import renvaTra.MBkServiceSettings;

import jalnorel.object.TheAppInfo;

/**
 * Hilt generates the singleton component from this annotation, including the injector interface in
 * the next file.
 */
@HiltAndroidApp
public class JalnoRelApplication extends JalnoRelBaseApplication {
    /**
     * AccountHelper receives this in initAccountSdk, so it must already be injected by then.
     */
    @Inject
    QuoteAlertManager quoteAlertManager;

    /**
     * Its init() runs near the end of onCreate, after the ad and article SDKs are set up.
     */
    @Inject
    StockCanvassManager stockCanvassManager;

    /**
     * The listener is registered before configManager.setup() at the end, so events raised by
     * setup reach it. PrivacyConfig and Phoenix remote config are registered before that call as
     * well.
     */
    private void initConfigSdks() {
        // Initialize PlatformsConfig
        PlatformsConfig.getInstance(JalnoRelApplication.this).initialize(JalnoRelApplication.this);

        // Initialize BCookieProvider
        BCookieProviderConfig.getInstance()
                .initialize(getApplicationContext());

        // Initialize Shadowfax
        ShadowfaxConfig.getInstance().initialize(getApplicationContext());

        // Initialize Config
        final ConfigManager configManager = ConfigManager.getInstance(getApplicationContext());
        // Only onLoadExperiments acts. It copies the Embrace flag from StockConfigManager into
        // StockPreferenceManager once experiments arrive.
        configManager.registerListener(new ConfigManagerEventListener() {
            @Override
            public void onSetupFinished() {
                // Callback once ConfigManager sdk is initialized and ready
            }

            @Override
            public void onLoadExperiments() {
                // callback once experiments are loaded
                StockPreferenceManager.INSTANCE.setEnableEmbrace(StockConfigManager.INSTANCE.getEnableEmbrace());
            }

            @Override
            public void onError(ConfigManagerError error) {

            }
        });

        // Initialize Privacy
        PrivacyConfig.getInstance().initialize(JalnoRelApplication.this);

        // Initialize Phoenix
        Phoenix.registerRemoteConfig(this);

        // Initialize ConfigManager
        configManager.setup();
    }

    /**
     * Nothing runs unless the build type reports debug tools enabled, so these tools and WebView
     * debugging stay off otherwise.
     */
    private void setupDebugTools() {
        EnvironmentUtils environmentUtils = EnvironmentUtils.INSTANCE;
        if (environmentUtils.getBuildType().isDebugToolEnabled()) {
            // Flipper
            DebugToolInitializerProvider.getFlipperInitializer().init(this);
            // LeakCanary
            DebugToolInitializerProvider.getLeakCanaryInitializer().init();
            // Enable webview debugging when debug tools are enabled
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Configures the shared MboxEnvironment singleton in one fluent chain. It always targets the
     * production host, whatever the build type.
     */
    private void setupMbox() {
        MboxEnvironment mboxEnvironment = MboxEnvironment.getInstance();
        mboxEnvironment
            .setContext(this)
            .setHostEnvironment(MboxHostEnv.Production)
            .setImageLoader(new MboxImageLoaderImpl())
            .setTrackingDelegate(new MboxI13nTrackerImpl())
            .setHttpClientConfiguration(new MboxHttpClientConfigurationImpl());
    }

    /**
     * Starts from production settings with logging off. Debug and Iap builds switch all three
     * values. For example, a Debug build gets DEVELOPMENT environment, DEVELOPMENT flavor and
     * VERBOSE logs.
     */
    private void setupAnalytics() {
        Config.Environment environment = Config.Environment.PRODUCTION;
        Config.Flavor flavor = Config.Flavor.PRODUCTION;
        Config.LogLevel logLevel = Config.LogLevel.NONE;
        EnvironmentUtils environmentUtils = EnvironmentUtils.INSTANCE;
        if (environmentUtils.getBuildType() == BuildType.Debug ||
            environmentUtils.getBuildType() == BuildType.Iap) {
            environment = Config.Environment.DEVELOPMENT;
            flavor = Config.Flavor.DEVELOPMENT;
            logLevel = Config.LogLevel.VERBOSE;
        }
        OathAnalytics.with(this, 0L /* analytics project id placeholder */)
            .environment(environment)
            .flavor(flavor)
            .logLevel(logLevel).init();
        OathAnalytics.enableComscore();
        OathAnalytics.enableTelemetry(this, true);
        OathAnalytics.setTelemetryDefaultSamplingPercentage(1.0f / 100.0f /** 1 % default sampling */);
    }

    /**
     * Phoenix.init runs before AccountHelper is initialised with the injected quoteAlertManager.
     */
    private void initAccountSdk() {
        Phoenix.init(this);
        AccountHelper.INSTANCE.initialize(quoteAlertManager);
    }

    private void initPodcast() {
        PodcastHelper.INSTANCE.init(this);
    }

    /**
     * Given to YVideoSdk.init as a method reference, used as a callback that does nothing.
     */
    private static void doNothing() {
    }

    @Override
    public void onCreate() {
        // The start mark is taken before super.onCreate(), so the timing also covers Hilt
        // injection.
        PerformanceUtils performanceUtils = PerformanceUtils.INSTANCE;
        performanceUtils.applicationOnCreate();
        // Hilt injects the @Inject fields here, so no field use may move above this call.
        super.onCreate();
        // The registry holds the application only through a weak reference.
        ContextRegistry.INSTANCE.setApplicationContextRef(new WeakReference<>(this));
        EmbraceHelper.INSTANCE.start(this);
        AndroidThreeTen.init(this);

        // Log level comes from the build type and is set before the SDKs below start.
        Log.setLogLevel(EnvironmentUtils.INSTANCE.getBuildType().getLogLevel());
        setupAnalytics();
        initConfigSdks();
        initAccountSdk();
        // Ads are set up after the account SDK and before the article SDK, which is handed ad unit
        // strings.
        AdsHelper.INSTANCE.init(this);
        // The manifest's FirebaseInitProvider does this on a device; hosts that start no content
        // provider (Robolectric) need it before the push SDK asks for its token. It returns the
        // default app when one already exists.
        FirebaseApp.initializeApp(this);
        // Called after FirebaseApp.initializeApp so the push SDK can get its token.
        MessageSdkManager.INSTANCE.init();
        setupMbox();
        initPodcast();
        setupDebugTools();
        YVideoSdk.getInstance().init(this, "finance", -1, "smartphone-app", JalnoRelApplication::doNothing);
        // Receives the News ad unit string from SMAdFetcher and two fixed ad unit names.
        ArticleSDKHelper.init(
                this,
                SMAdFetcher.Type.News.getAdUnitString(),
                "twstockandroid-v2pencil-adunit",
                "twstockandroid-v2stream-adunit"
        );
        stockCanvassManager.init();
        // Migrate preferences
        StockPreferenceManager.INSTANCE.migratePreference();

        // Passes null because no activity exists yet, so onStartTask must not dereference its
        // argument.
        onStartTask(null);
        // Marks the end of startup after the last step.
        performanceUtils.endOfApplicationOnCreate();
    }

    @Override
    protected void onStartTask(Activity activity) {
        getBaseContext();
        TheAppInfo theAppInfo = TheAppInfo.getInstance(this);

        // Session settings take the login ID from TheAppInfo; both objects are fetched as
        // singletons for this context.
        MBkServiceSettings mbkssetting = MBkServiceSettings.getInstance(this);
        mbkssetting.setUserID(theAppInfo.getUserLoginID());
        mbkssetting.setReConnectInterval(30000);          // 30 秒重新連接一次

        // Runs on each onStartTask call, including the one from onCreate.
        TickerListManager.INSTANCE.checkTickerListDatabase();
    }
}
