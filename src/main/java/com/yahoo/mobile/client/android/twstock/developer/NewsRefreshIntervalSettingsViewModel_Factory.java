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
public final class NewsRefreshIntervalSettingsViewModel_Factory implements Factory<NewsRefreshIntervalSettingsViewModel> {
  /**
   * A Provider, not an instance, so every get() fetches the manager again. Whether it is shared
   * depends on the manager's binding scope.
   */
  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public NewsRefreshIntervalSettingsViewModel_Factory(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public NewsRefreshIntervalSettingsViewModel get() {
    return newInstance(preferenceManagerProvider.get());
  }

  public static NewsRefreshIntervalSettingsViewModel_Factory create(
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new NewsRefreshIntervalSettingsViewModel_Factory(preferenceManagerProvider);
  }

  /**
   * Static, so a StockPreferenceManager already in hand can build the view model without wrapping
   * it in a Provider.
   */
  public static NewsRefreshIntervalSettingsViewModel newInstance(
      StockPreferenceManager preferenceManager) {
    return new NewsRefreshIntervalSettingsViewModel(preferenceManager);
  }
}
