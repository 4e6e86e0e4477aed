/*
 * Builds DebugSettingsPriceVolumeChartViewModel instances for Dagger. The factory holds a
 * QuoteService provider, and each get() asks that provider for a service and passes it to
 * newInstance, which calls the view model constructor. create() wraps a provider in a new factory,
 * and newInstance can be called directly when a QuoteService is already at hand.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DebugSettingsPriceVolumeChartViewModel_Factory implements Factory<DebugSettingsPriceVolumeChartViewModel> {
  private final Provider<QuoteService> quoteServiceProvider;

  public DebugSettingsPriceVolumeChartViewModel_Factory(Provider<QuoteService> quoteServiceProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public DebugSettingsPriceVolumeChartViewModel get() {
    // A QuoteService lookup happens on every call, so whether view models share a service depends
    // on the provider's own scope.
    return newInstance(quoteServiceProvider.get());
  }

  public static DebugSettingsPriceVolumeChartViewModel_Factory create(
      Provider<QuoteService> quoteServiceProvider) {
    return new DebugSettingsPriceVolumeChartViewModel_Factory(quoteServiceProvider);
  }

  public static DebugSettingsPriceVolumeChartViewModel newInstance(QuoteService quoteService) {
    return new DebugSettingsPriceVolumeChartViewModel(quoteService);
  }
}
