/*
 * Builds QuoteAlertListViewModel instances for Dagger from a QuoteAlertManager provider and a
 * TickerListManager provider. create wraps the providers once, and each get call reads both again
 * and builds a new view model through newInstance. If the view model's constructor changes, get,
 * create and newInstance must all change with it.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;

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
public final class QuoteAlertListViewModel_Factory implements Factory<QuoteAlertListViewModel> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  public QuoteAlertListViewModel_Factory(Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
  }

  @Override
  public QuoteAlertListViewModel get() {
    // Arguments are read in the same order the constructor takes them; the two managers have
    // different types, so swapping them would not compile.
    return newInstance(quoteAlertManagerProvider.get(), tickerListManagerProvider.get());
  }

  public static QuoteAlertListViewModel_Factory create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    return new QuoteAlertListViewModel_Factory(quoteAlertManagerProvider, tickerListManagerProvider);
  }

  public static QuoteAlertListViewModel newInstance(QuoteAlertManager quoteAlertManager,
      TickerListManager tickerListManager) {
    return new QuoteAlertListViewModel(quoteAlertManager, tickerListManager);
  }
}
