/*
 * Dagger factory that builds SubscriptionViewModel from a billing client manager, a repository, a
 * subscription manager, an Embrace helper and a preference manager. It keeps only providers, so
 * get fetches all five at call time and builds a new view model. The static newInstance takes
 * resolved values instead.
 */
package com.yahoo.mobile.client.android.twstock.subscription;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  /**
   * Providers are stored rather than instances, so no dependency is resolved until get runs.
   */
  private final Provider<BillingClientManager> billingClientManagerProvider;

  private final Provider<SubscriptionRepository> repositoryProvider;

  private final Provider<SubscriptionManager> subscriptionManagerProvider;

  private final Provider<EmbraceHelper> embraceHelperProvider;

  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public SubscriptionViewModel_Factory(Provider<BillingClientManager> billingClientManagerProvider,
      Provider<SubscriptionRepository> repositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider,
      Provider<EmbraceHelper> embraceHelperProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.billingClientManagerProvider = billingClientManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.embraceHelperProvider = embraceHelperProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Providers are read in constructor-parameter order. Whether dependencies are shared between
    // view models depends on each provider's scope.
    return newInstance(billingClientManagerProvider.get(), repositoryProvider.get(), subscriptionManagerProvider.get(), embraceHelperProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Returns a new factory on every call, unlike the key-set factories, which share one instance.
   */
  public static SubscriptionViewModel_Factory create(
      Provider<BillingClientManager> billingClientManagerProvider,
      Provider<SubscriptionRepository> repositoryProvider,
      Provider<SubscriptionManager> subscriptionManagerProvider,
      Provider<EmbraceHelper> embraceHelperProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new SubscriptionViewModel_Factory(billingClientManagerProvider, repositoryProvider, subscriptionManagerProvider, embraceHelperProvider, preferenceManagerProvider);
  }

  /**
   * Builds the view model from already-resolved values, in the same argument order that get uses.
   */
  public static SubscriptionViewModel newInstance(BillingClientManager billingClientManager,
      SubscriptionRepository repository, SubscriptionManager subscriptionManager,
      EmbraceHelper embraceHelper, StockPreferenceManager preferenceManager) {
    return new SubscriptionViewModel(billingClientManager, repository, subscriptionManager, embraceHelper, preferenceManager);
  }
}
