/*
 * Builds NewlyLaunchedListViewModel from a QuoteService, a NewlyLaunchedRepository, a
 * TickerListManager and a PortfolioManager. The four providers are stored once and read only
 * inside get(), which passes them straight to newInstance; with empty scope metadata nothing is
 * cached, so each get() returns a new view model.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NewlyLaunchedListViewModel_Factory implements Factory<NewlyLaunchedListViewModel> {
  private final Provider<QuoteService> quoteServiceProvider;

  /**
   * Supplies the same NewlyLaunchedRepository type that EtfSectionsViewModel_Factory injects;
   * whether both get one shared instance depends on that binding's scope, not on this factory.
   */
  private final Provider<NewlyLaunchedRepository> repositoryProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<PortfolioManager> portfolioManagerProvider;

  public NewlyLaunchedListViewModel_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<NewlyLaunchedRepository> repositoryProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<PortfolioManager> portfolioManagerProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.portfolioManagerProvider = portfolioManagerProvider;
  }

  @Override
  public NewlyLaunchedListViewModel get() {
    // Arguments are resolved left to right in constructor order; if a provider throws, later
    // providers are not read and no view model is built.
    return newInstance(quoteServiceProvider.get(), repositoryProvider.get(), tickerListManagerProvider.get(), portfolioManagerProvider.get());
  }

  public static NewlyLaunchedListViewModel_Factory create(
      Provider<QuoteService> quoteServiceProvider,
      Provider<NewlyLaunchedRepository> repositoryProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<PortfolioManager> portfolioManagerProvider) {
    return new NewlyLaunchedListViewModel_Factory(quoteServiceProvider, repositoryProvider, tickerListManagerProvider, portfolioManagerProvider);
  }

  /**
   * Accepts resolved objects directly and performs no checks on them before calling the
   * constructor.
   */
  public static NewlyLaunchedListViewModel newInstance(QuoteService quoteService,
      NewlyLaunchedRepository repository, TickerListManager tickerListManager,
      PortfolioManager portfolioManager) {
    return new NewlyLaunchedListViewModel(quoteService, repository, tickerListManager, portfolioManager);
  }
}
