/*
 * Constructs SymbolPkViewModel from four providers: a SavedStateHandle, a SymbolPkRepository, a
 * SubscriptionManager and a TickerListManager. create just stores them. get pulls one value from
 * each and hands them to newInstance, which calls the constructor. The scope annotation is empty
 * and no instance is cached, so every get yields a new view model with freshly resolved
 * dependencies.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager;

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
    "rawtypes"
})
public final class SymbolPkViewModel_Factory implements Factory<SymbolPkViewModel> {
  // Queried once per get, so each view model receives whatever handle the provider returns at that
  // moment.
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SymbolPkRepository> repositoryProvider;

  private final Provider<SubscriptionManager> subscriptionManagerProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  public SymbolPkViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SymbolPkRepository> repositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
  }

  @Override
  public SymbolPkViewModel get() {
    // Providers are resolved left to right, so the handle is obtained before the repository and
    // the two managers.
    return newInstance(handleProvider.get(), repositoryProvider.get(), subscriptionManagerProvider.get(), tickerListManagerProvider.get());
  }

  public static SymbolPkViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<SymbolPkRepository> repositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    return new SymbolPkViewModel_Factory(handleProvider, repositoryProvider, subscriptionManagerProvider, tickerListManagerProvider);
  }

  // Static so that a caller already holding resolved dependencies can build the view model without
  // any providers.
  public static SymbolPkViewModel newInstance(SavedStateHandle handle,
      SymbolPkRepository repository, SubscriptionManager subscriptionManager,
      TickerListManager tickerListManager) {
    return new SymbolPkViewModel(handle, repository, subscriptionManager, tickerListManager);
  }
}
