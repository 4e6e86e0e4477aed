/*
 * Builds QuoteAlertSymbolViewModel instances for Dagger from three providers: QuoteAlertManager,
 * TickerListManager and QuoteService. create stores the providers, and each get call reads all
 * three again and passes them to newInstance, which is the only call to the constructor in this
 * class. Any change to the constructor's parameters has to be applied to the fields, the
 * constructor, create, get and newInstance together.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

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
public final class QuoteAlertSymbolViewModel_Factory implements Factory<QuoteAlertSymbolViewModel> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public QuoteAlertSymbolViewModel_Factory(Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public QuoteAlertSymbolViewModel get() {
    // Returns a new view model on every call; whether instances share a QuoteService or the
    // managers depends on how those bindings are scoped.
    return newInstance(quoteAlertManagerProvider.get(), tickerListManagerProvider.get(), quoteServiceProvider.get());
  }

  public static QuoteAlertSymbolViewModel_Factory create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new QuoteAlertSymbolViewModel_Factory(quoteAlertManagerProvider, tickerListManagerProvider, quoteServiceProvider);
  }

  // Static, so Dagger can call it with values it already holds instead of going through providers.
  public static QuoteAlertSymbolViewModel newInstance(QuoteAlertManager quoteAlertManager,
      TickerListManager tickerListManager, QuoteService quoteService) {
    return new QuoteAlertSymbolViewModel(quoteAlertManager, tickerListManager, quoteService);
  }
}
