/*
 * Fills TaWebViewActivity's preferenceManager field. injectMembers asks the provider for one
 * StockPreferenceManager on each call and hands it to the static injectPreferenceManager, which
 * writes the field directly. For that direct write to work, the field must be accessible from this
 * package.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class TaWebViewActivity_MembersInjector implements MembersInjector<TaWebViewActivity> {
  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public TaWebViewActivity_MembersInjector(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<TaWebViewActivity> create(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new TaWebViewActivity_MembersInjector(preferenceManagerProvider);
  }

  /**
   * Each call asks the provider again, so the same instance is reused only if the provider is
   * scoped.
   */
  @Override
  public void injectMembers(TaWebViewActivity instance) {
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  /**
   * The static method can also be called by code that already holds a StockPreferenceManager, with
   * no provider at all. The annotation records which field it writes.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewActivity.preferenceManager")
  public static void injectPreferenceManager(TaWebViewActivity instance,
      StockPreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
