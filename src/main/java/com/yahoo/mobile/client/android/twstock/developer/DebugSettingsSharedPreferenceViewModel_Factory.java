/*
 * Builds DebugSettingsSharedPreferenceViewModel instances for injection. get() takes a
 * StockPreferenceManager from the stored provider and passes it to newInstance(), so each call
 * yields a new view model. The static create() and newInstance() let callers build the factory or
 * the view model directly.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DebugSettingsSharedPreferenceViewModel_Factory implements Factory<DebugSettingsSharedPreferenceViewModel> {
  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public DebugSettingsSharedPreferenceViewModel_Factory(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public DebugSettingsSharedPreferenceViewModel get() {
    // The manager is requested from the provider on each call rather than cached, so that
    // provider's scoping decides whether view models share one manager.
    return newInstance(preferenceManagerProvider.get());
  }

  public static DebugSettingsSharedPreferenceViewModel_Factory create(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new DebugSettingsSharedPreferenceViewModel_Factory(preferenceManagerProvider);
  }

  public static DebugSettingsSharedPreferenceViewModel newInstance(
      StockPreferenceManager preferenceManager) {
    return new DebugSettingsSharedPreferenceViewModel(preferenceManager);
  }
}
