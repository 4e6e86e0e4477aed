/*
 * Builds SettingsViewModel instances for Dagger from a StockPreferenceManager provider and a
 * QuoteAlertManager provider. create wraps the providers, and each get call reads both again and
 * passes them to newInstance, so every call yields a new view model. If the constructor's
 * parameters change, the fields, create, get and newInstance all need to change with it.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  public SettingsViewModel_Factory(Provider<StockPreferenceManager> preferenceManagerProvider,
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Arguments follow the constructor's parameter order, with the preference manager first and
    // the alert manager second.
    return newInstance(preferenceManagerProvider.get(), quoteAlertManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<StockPreferenceManager> preferenceManagerProvider,
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    return new SettingsViewModel_Factory(preferenceManagerProvider, quoteAlertManagerProvider);
  }

  public static SettingsViewModel newInstance(StockPreferenceManager preferenceManager,
      QuoteAlertManager quoteAlertManager) {
    return new SettingsViewModel(preferenceManager, quoteAlertManager);
  }
}
