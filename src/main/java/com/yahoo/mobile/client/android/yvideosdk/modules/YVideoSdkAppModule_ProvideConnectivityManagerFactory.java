/*
 * Dagger factory for the ConnectivityManager. It resolves the context through its own provider,
 * then asks the module to look up the system service.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Singleton scope means the component keeps the first result. Calling get directly asks the module
 * again each time.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final YVideoSdkAppModule module;

  /**
   * Resolved on each get, so the context comes from its own binding, which is normally
   * GetContextFactory.
   */
  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }

  public static ConnectivityManager provideConnectivityManager(YVideoSdkAppModule instance,
      Context context) {
    // If getSystemService returns null, the null check here throws at injection time instead of
    // handing out null.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(context));
  }
}
