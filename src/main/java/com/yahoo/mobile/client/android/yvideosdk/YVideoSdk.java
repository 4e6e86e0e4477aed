/*
 * Holds the process-wide video SDK singleton, which owns a background looper thread and a
 * dependency component built during init. init passes the app, site id and device type to the
 * unified player SDK, builds the Dagger component with a config-setup listener, then checks the
 * mandatory fields, logging a warning and throwing IllegalArgumentException on the first invalid
 * one. isInitialized becomes true either at the end of init, if the feature config has already
 * finished, or later when the listener's onComplete sees it finished; until then, a repeat init
 * runs again in full. Getters that delegate to the component need init or setComponent to have run
 * first.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Locale;

/** Sets up the YVideoSdk to be used */
public class YVideoSdk {

  /**
   * Created eagerly when the class is initialized, which also starts the background thread.
   */
  private static YVideoSdk INSTANCE = new YVideoSdk();

  private static final String TAG = YVideoSdk.class.getSimpleName();
  private static final RandomGenerator RANDOM_GENERATOR = new RandomGenerator();
  /**
   * Static, so it is shared across the process; set only through registerVSDKConfigProvider.
   */
  private static FeatureProvider mClientConfigProvider;
  private YVideoSdkComponent mVideoSdkComponent;
  private boolean castInitialized;
  private String siteId;
  private boolean isInitialized = false;
  /**
   * Started in the constructor; its looper backs mBackgroundHandler. The second argument is the
   * thread priority.
   */
  private final HandlerThread mBackgroundLooperThread = new HandlerThread("YVideoSDK Background", 10);
  private static FeatureProvider.ConfigSetupListener mConfigSetupListener;
  private Looper mBackgroundLooper;
  private Handler mBackgroundHandler;

  private YVideoSdk() {
    // getLooper waits until the running thread has created its looper, so the thread has to be
    // started first.
    mBackgroundLooperThread.start();
    mBackgroundLooper = mBackgroundLooperThread.getLooper();
    mBackgroundHandler = new Handler(mBackgroundLooper);

    // Passed to CommonModule when the component is built; this is how config completion reaches
    // this class.
    mConfigSetupListener = new FeatureProvider.ConfigSetupListener() {
      @Override
      public void onComplete() {
        Log.d("XXX","YVideoSDK onCompleted entered. getFeatureManager().isConfigFinished()=" + getFeatureManager().isConfigFinished() + " !isInitialized=" + !isInitialized);

        // Only moves the flag from false to true; later init calls then just log a warning.
        if (getFeatureManager().isConfigFinished() && !isInitialized) {
          isInitialized = true;
        }
      }
    };
  }

  public static YVideoSdk getInstance() {
    return INSTANCE;
  }

  /**
   * Builds the OathVideoAnalytics config object. The host name is taken from the FeatureManager.
   *
   * @return {@link OathVideoAnalyticsConfig} the analytics config
   */
  OathVideoAnalyticsConfig getOathVideoAnalyticsConfig(final String appName) {
    // The host name comes from the feature manager, so this needs the component to be built.
    return OathVideoAnalyticsConfig.builder()
        .setAppName(appName)
        .setHostName(getFeatureManager().getLogVideoDirectUrl())
        .build();
  }

  public Handler getBackgroundHandler() {
    return mBackgroundHandler;
  }

  public Looper getBackgroundLooper() {
    return mBackgroundLooper;
  }

  @VisibleForTesting
  public OathVideoConfig getConfig() {
    // Reads the config from the unified player singleton, not from this class's component.
    return UnifiedPlayerSdk.Companion.getInstance().getConfig();
  }

  public FeatureManager getFeatureManager() {
    return mVideoSdkComponent.getFeatureManager();
  }

  public FeatureProvider getVSDKConfigProvider() {
    return mClientConfigProvider;
  }

  /**
   * Logs through the unified player SDK with the given code, then throws, so validation stops at
   * the first failing field.
   */
  void failWith(final String siteId, final String failureMessage, final String code)
      throws IllegalArgumentException {
    logWarning(siteId, failureMessage, code);
    throw new IllegalArgumentException(failureMessage);
  }

  private void assertExoplayerUpdates() {
  }

  private void assertMandatoryFields(final String siteId, final int yahooPropertyId, final String deviceType)
      throws IllegalArgumentException {
    // The checks share one buffer, but each failing check throws, so only the first failure's text
    // is appended; device type is checked first, then site id, then property id.
    StringBuffer failureMessage = new StringBuffer("Failed to load video with reason: ");

    if (TextUtils.isEmpty(deviceType)) {
      failureMessage.append("Invalid devType: ").append(deviceType);
      failWith(siteId, failureMessage.toString(), "29");
    }

    if (TextUtils.isEmpty(siteId)) {
      failureMessage.append("Invalid siteId: ").append(siteId);
      failWith(siteId, failureMessage.toString(), "28");
    }

    // Zero is the only rejected id; negative values pass.
    if (yahooPropertyId == 0) {
      failureMessage.append("Invalid yvapId: ").append(yahooPropertyId);
      failWith(siteId, failureMessage.toString(), "26");
    }
  }

  void buildComponentAndInject(final Application application) {
    // Replaces any previous component, including one set through setComponent.
    mVideoSdkComponent = DaggerYVideoSdkComponent.builder()
        .yVideoSdkAppModule(new YVideoSdkAppModule(this, application))
        .commonModule(new CommonModule(mConfigSetupListener))
        .build();
  }

  public YVideoSdkComponent component() {
    return mVideoSdkComponent;
  }

  public static void registerVSDKConfigProvider(final FeatureProvider provider) {
    mClientConfigProvider = provider;
  }

  public VideoCacheManager getVideoCacheManager() {
    return mVideoSdkComponent.getVideoCacheManager();
  }

  @Deprecated
  public YVideoOkHttp getVideoOkHttp() {
    return mVideoSdkComponent.getVideoOkHtttp();
  }

  @VisibleForTesting
  public void setComponent(YVideoSdkComponent component) {
    // Replaces the component used by every delegating getter.
    this.mVideoSdkComponent = component;
  }

  public YVideoErrorCodes getYVideoErrorCodes() {
    return mVideoSdkComponent.getYVideoErrorCodes();
  }

  /**
   * Initializes the video sdk. If this VideoSDK is already initialized, only a warning is logged.
   *
   * @throws IllegalArgumentException if a mandatory field is invalid
   */
  public void init(
      final Application applicationContext,
      final String siteId,
      final int yvapId,
      final String devType,
      @NonNull final UnifiedPlayerSdk.UnifiedPlayerSdkConfigListener sdkConfigListener)
      throws IllegalArgumentException {
    if (!this.isInitialized) {
      final long timeStart = SystemClock.elapsedRealtime();
      this.siteId = siteId;
      // The unified player is initialized before validation, so that step has already run even if
      // a check below throws.
      UnifiedPlayerSdk.Companion.getInstance().init(applicationContext, siteId, devType,
          sdkConfigListener);
      buildComponentAndInject(applicationContext);
      // A failure here leaves isInitialized false, so init can be called again.
      assertMandatoryFields(siteId, yvapId, devType);
      assertExoplayerUpdates();
      // If the config has already finished, init completes here; otherwise the config-setup
      // listener sets the flag later.
      if (getFeatureManager().isConfigFinished()) {
        this.isInitialized = true;
      }
      // Records the elapsed milliseconds of init; reached only when validation passed.
      PerformanceUtil.setExtraCustomParams("VideoSdkInit",
          SystemClock.elapsedRealtime() - timeStart);
    } else {
      // A repeat call is ignored apart from a console warning listing the arguments it was given.
      logWarningOnConsole(
          String.format(Locale.US, "VideoSDK already initialized, trying to re-init with siteId=%s, yvapId=%d, devType=%s",
              siteId, yvapId, devType));
    }
  }

  private void logWarning(final String siteId, final String failureMessage, final String code) {
    UnifiedPlayerSdk.Companion.getInstance().logWarning(siteId, failureMessage, code);
  }

  private void logWarningOnConsole(String failureMessage) {
    Log.w(TAG, failureMessage);
  }

  public void setAppConfiguration(final String yvapId, final int appId, final String devType) {
    UnifiedPlayerSdk.Companion.getInstance().getConfig().setAppParameters(yvapId, appId, devType);
  }

  public void setPlayerUiConcurrentVideoPlayback(final boolean allowConcurrentVideoPlayback) {
    // Sets a process-wide flag on the shared player repository.
    PlayerRepository.INSTANCE.setAllowConcurrentVideoPlayback(allowConcurrentVideoPlayback);
  }

  public OathVideoAnalyticsConfig getOathVideoAnalyticsConfig() {
    // Uses the site id stored by init as the app name, which is null before init.
    return getOathVideoAnalyticsConfig(siteId);
  }
}
