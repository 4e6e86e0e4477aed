/*
 * Wires the video SDK's shared services from two modules and hands them out through the
 * YVideoSdkComponent getters. A caller gets a Builder, supplies a CommonModule and a
 * YVideoSdkAppModule, and calls build, which checks that both are set before the constructor runs
 * initialize. initialize wraps each module factory in DoubleCheck.provider, so each service is
 * created lazily on its first getter call and the same instance is returned after that. Several
 * factories take the Context provider or the YVideoSdk provider, so those two must be assigned
 * before the providers that depend on them.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsYCrashManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
  /**
   * Each provider field is assigned once in initialize and only read by the getters, so none is
   * null once construction finishes.
   */
  private Provider<FeatureManager> provideFeatureManagerProvider;

  private Provider<Context> getContextProvider;

  private Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

  private Provider<YVideoSdk> provideVideoSdkProvider;

  private Provider<OathVideoConfig> provideYVideoSdkOptionsProvider;

  private Provider<YVideoOkHttp> provideVideoOkHttpProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<VideoCacheManager> provideVideoCacheManagerProvider;

  private Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private Provider<Boolean> provideIsYCrashManagerProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both
   * modules are present.
   */
  private DaggerYVideoSdkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Built first because the feature manager, error code and connectivity manager factories below
    // read their Context from this provider.
    this.getContextProvider = DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(builder.yVideoSdkAppModule));
    this.provideFeatureManagerProvider = DoubleCheck.provider(CommonModule_ProvideFeatureManagerFactory.create(builder.commonModule, getContextProvider));
    this.provideYVideoErrorCodesProvider = DoubleCheck.provider(CommonModule_ProvideYVideoErrorCodesFactory.create(builder.commonModule, getContextProvider));
    // Assigned before the SDK options provider, whose factory obtains the YVideoSdk through this
    // provider.
    this.provideVideoSdkProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoSdkFactory.create(builder.yVideoSdkAppModule));
    this.provideYVideoSdkOptionsProvider = DoubleCheck.provider(CommonModule_ProvideYVideoSdkOptionsFactory.create(builder.commonModule, provideVideoSdkProvider));
    this.provideVideoOkHttpProvider = DoubleCheck.provider(CommonModule_ProvideVideoOkHttpFactory.create(builder.commonModule));
    this.provideConnectivityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(builder.yVideoSdkAppModule, getContextProvider));
    this.provideVideoCacheManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(builder.yVideoSdkAppModule));
    // Needs neither module, but it is still cached, so all callers share one thread pool.
    this.videoSdkThreadPoolProvider = DoubleCheck.provider(VideoSdkThreadPool_Factory.create());
    this.provideIsYCrashManagerProvider = DoubleCheck.provider(CommonModule_ProvideIsYCrashManagerFactory.create(builder.commonModule));
  }

  @Override
  public ConnectivityManager getConnectivityManager() {
    // On the first call the manager is built from the shared cached Context, and later calls
    // return that same manager.
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public FeatureManager getFeatureManager() {
    return provideFeatureManagerProvider.get();
  }

  @Override
  public boolean getIsYCrashManagerAvailable() {
    // Unboxes the cached Boolean, whose value the module computes once, on the first call.
    return provideIsYCrashManagerProvider.get();
  }

  @Override
  public VideoCacheManager getVideoCacheManager() {
    return provideVideoCacheManagerProvider.get();
  }

  @Override
  public YVideoOkHttp getVideoOkHtttp() {
    return provideVideoOkHttpProvider.get();
  }

  @Override
  public YVideoSdk getVideoSdk() {
    return provideVideoSdkProvider.get();
  }

  @Override
  public VideoSdkThreadPool getVideoSdkThreadPool() {
    return videoSdkThreadPoolProvider.get();
  }

  @Override
  public YVideoErrorCodes getYVideoErrorCodes() {
    return provideYVideoErrorCodesProvider.get();
  }

  @Override
  public OathVideoConfig getYVideoSdkOptions() {
    return provideYVideoSdkOptionsProvider.get();
  }

  /**
   * Collects the two required modules. The setters can be called in any order and repeated, with
   * the last value kept. Each build call makes a separate component with its own cached instances.
   */
  public static final class Builder {
    private CommonModule commonModule;

    private YVideoSdkAppModule yVideoSdkAppModule;

    private Builder() {
    }

    public YVideoSdkComponent build() {
      // Throws IllegalStateException naming the module class when that module was never supplied.
      Preconditions.checkBuilderRequirement(yVideoSdkAppModule, YVideoSdkAppModule.class);
      Preconditions.checkBuilderRequirement(commonModule, CommonModule.class);
      return new DaggerYVideoSdkComponent(this);
    }

    public Builder commonModule(CommonModule commonModule) {
      // Rejects null at once, so build only has to detect a module that was never set.
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }

    public Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
      this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
      return this;
    }
  }
}
