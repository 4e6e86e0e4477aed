/*
 * Builds CalendarNotificationSettingsViewModel instances for Dagger from four providers: a
 * Context, a CalendarRepository, an AccountHelper and a StockPreferenceManager. create wraps the
 * providers once. Each later get call reads every provider again and passes the four values, in
 * constructor order, to newInstance. Whether the new view model shares these dependencies with
 * other objects depends on how each provider is scoped, not on this class. Within this class,
 * newInstance is the only call to the view model's constructor, so a change to that constructor's
 * parameters must be mirrored in get, create and newInstance.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import android.content.Context;

import com.yahoo.mobile.client.android.twstock.account.AccountHelper;
import com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository;
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The qualifier metadata records that one dependency carries the ApplicationContext qualifier,
 * which applies to the Context taken by contextProvider.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarNotificationSettingsViewModel_Factory implements Factory<CalendarNotificationSettingsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CalendarRepository> repositoryProvider;

  private final Provider<AccountHelper> accountHelperProvider;

  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public CalendarNotificationSettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<CalendarRepository> repositoryProvider,
      Provider<AccountHelper> accountHelperProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.accountHelperProvider = accountHelperProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public CalendarNotificationSettingsViewModel get() {
    // Every call returns a new view model and reads all four providers, in the same order as the
    // constructor's parameters.
    return newInstance(contextProvider.get(), repositoryProvider.get(), accountHelperProvider.get(), preferenceManagerProvider.get());
  }

  public static CalendarNotificationSettingsViewModel_Factory create(
      Provider<Context> contextProvider, Provider<CalendarRepository> repositoryProvider,
      Provider<AccountHelper> accountHelperProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new CalendarNotificationSettingsViewModel_Factory(contextProvider, repositoryProvider, accountHelperProvider, preferenceManagerProvider);
  }

  // Static so Dagger can build the view model from values it already holds, without going through
  // a factory instance.
  public static CalendarNotificationSettingsViewModel newInstance(Context context,
      CalendarRepository repository, AccountHelper accountHelper,
      StockPreferenceManager preferenceManager) {
    return new CalendarNotificationSettingsViewModel(context, repository, accountHelper, preferenceManager);
  }
}
