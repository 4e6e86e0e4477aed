/*
 * Builds QspIndustryChainViewModel from four providers: SavedStateHandle, IndustryChainRepository,
 * QuoteService and PortfolioManager. The instance made by create() keeps the providers and
 * resolves each one on every get(). The static newInstance() instead takes ready values and only
 * calls the constructor.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * get() constructs a new view model every time; the empty scope metadata records that this binding
 * is unscoped.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QspIndustryChainViewModel_Factory implements Factory<QspIndustryChainViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<IndustryChainRepository> repositoryProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<PortfolioManager> portfolioManagerProvider;

  /**
   * The providers are stored, not resolved, so no dependency is created until get() runs.
   */
  public QspIndustryChainViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<IndustryChainRepository> repositoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<PortfolioManager> portfolioManagerProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.portfolioManagerProvider = portfolioManagerProvider;
  }

  @Override
  public QspIndustryChainViewModel get() {
    // Resolves the providers in constructor parameter order, with each provider following its own
    // binding, and then delegates to newInstance.
    return newInstance(handleProvider.get(), repositoryProvider.get(), quoteServiceProvider.get(), portfolioManagerProvider.get());
  }

  public static QspIndustryChainViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<IndustryChainRepository> repositoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<PortfolioManager> portfolioManagerProvider) {
    return new QspIndustryChainViewModel_Factory(handleProvider, repositoryProvider, quoteServiceProvider, portfolioManagerProvider);
  }

  /**
   * Callable without providers when a caller already holds all four dependencies.
   */
  public static QspIndustryChainViewModel newInstance(SavedStateHandle handle,
      IndustryChainRepository repository, QuoteService quoteService,
      PortfolioManager portfolioManager) {
    return new QspIndustryChainViewModel(handle, repository, quoteService, portfolioManager);
  }
}
