/*
 * Creates SymbolPkSelectViewModel from three providers: a SavedStateHandle, a
 * CoViewTickerRepository and a SubscriptionManager. create only stores them. get resolves each
 * provider once per call and passes the results to newInstance. No scope is recorded and nothing
 * is cached, so each get returns a new view model.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository;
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
public final class SymbolPkSelectViewModel_Factory implements Factory<SymbolPkSelectViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  // Read afresh on every get, so any sharing of the repository depends on this provider.
  private final Provider<CoViewTickerRepository> coViewTickerRepositoryProvider;

  private final Provider<SubscriptionManager> subscriptionManagerProvider;

  public SymbolPkSelectViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<CoViewTickerRepository> coViewTickerRepositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider) {
    this.handleProvider = handleProvider;
    this.coViewTickerRepositoryProvider = coViewTickerRepositoryProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
  }

  @Override
  public SymbolPkSelectViewModel get() {
    // The handle is resolved first, then the repository, then the subscription manager, matching
    // the constructor's parameter order.
    return newInstance(handleProvider.get(), coViewTickerRepositoryProvider.get(), subscriptionManagerProvider.get());
  }

  public static SymbolPkSelectViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<CoViewTickerRepository> coViewTickerRepositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider) {
    return new SymbolPkSelectViewModel_Factory(handleProvider, coViewTickerRepositoryProvider, subscriptionManagerProvider);
  }

  // Static so callers holding concrete dependencies can build the view model directly, without
  // providers.
  public static SymbolPkSelectViewModel newInstance(SavedStateHandle handle,
      CoViewTickerRepository coViewTickerRepository, SubscriptionManager subscriptionManager) {
    return new SymbolPkSelectViewModel(handle, coViewTickerRepository, subscriptionManager);
  }
}
