/*
 * Builds MultiSelectSearchViewModel instances for Dagger from six providers: the saved-state
 * handle, search repository, quote service, ticker list manager, combine-items use case and config
 * manager. create or the constructor only stores the providers. Each get call asks every provider
 * for a value and passes the values to newInstance, so every call yields a new view model.
 */
package com.yahoo.mobile.client.android.twstock.search;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The empty scope marker leaves the view model unscoped; its CombineSearchItemsUseCase and
 * SearchRepository dependencies carry the view-model scope instead.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MultiSelectSearchViewModel_Factory implements Factory<MultiSelectSearchViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<CombineSearchItemsUseCase> combineSearchItemsUseCaseProvider;

  private final Provider<StockConfigManager> configManagerProvider;

  public MultiSelectSearchViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<CombineSearchItemsUseCase> combineSearchItemsUseCaseProvider,
      Provider<StockConfigManager> configManagerProvider) {
    this.handleProvider = handleProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.combineSearchItemsUseCaseProvider = combineSearchItemsUseCaseProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public MultiSelectSearchViewModel get() {
    // Providers are queried here at call time, not when the factory is built, so the factory can
    // exist before its dependencies do. The argument order must match the view model's constructor
    // parameters.
    return newInstance(handleProvider.get(), searchRepositoryProvider.get(), quoteServiceProvider.get(), tickerListManagerProvider.get(), combineSearchItemsUseCaseProvider.get(), configManagerProvider.get());
  }

  /**
   * Static entry point that Dagger uses to wire the factory; it is equivalent to calling the
   * constructor.
   */
  public static MultiSelectSearchViewModel_Factory create(
      Provider<SavedStateHandle> handleProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<CombineSearchItemsUseCase> combineSearchItemsUseCaseProvider,
      Provider<StockConfigManager> configManagerProvider) {
    return new MultiSelectSearchViewModel_Factory(handleProvider, searchRepositoryProvider, quoteServiceProvider, tickerListManagerProvider, combineSearchItemsUseCaseProvider, configManagerProvider);
  }

  /**
   * Lets callers that already hold the six values build the view model directly, without
   * providers.
   */
  public static MultiSelectSearchViewModel newInstance(SavedStateHandle handle,
      SearchRepository searchRepository, QuoteService quoteService,
      TickerListManager tickerListManager, CombineSearchItemsUseCase combineSearchItemsUseCase,
      StockConfigManager configManager) {
    return new MultiSelectSearchViewModel(handle, searchRepository, quoteService, tickerListManager, combineSearchItemsUseCase, configManager);
  }
}
