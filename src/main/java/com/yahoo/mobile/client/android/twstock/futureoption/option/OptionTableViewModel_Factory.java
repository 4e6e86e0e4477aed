/*
 * Builds OptionTableViewModel from four providers: the saved state handle, the future/option
 * repository, the ticker list manager and the quote service. create() only stores the providers.
 * get() resolves each of them at call time and hands the values to newInstance, so every get()
 * constructs a new view model from whatever the providers return at that moment. newInstance is
 * static, so a caller that already holds the four values can build the view model without going
 * through providers.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionRepository;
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
    "rawtypes"
})
public final class OptionTableViewModel_Factory implements Factory<OptionTableViewModel> {
  // Providers are kept instead of values so that each dependency is looked up only when get()
  // runs.
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<FutureOptionRepository> repositoryProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public OptionTableViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<FutureOptionRepository> repositoryProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public OptionTableViewModel get() {
    // The argument order must match OptionTableViewModel's constructor: handle, repository, ticker
    // list manager, then quote service.
    return newInstance(handleProvider.get(), repositoryProvider.get(), tickerListManagerProvider.get(), quoteServiceProvider.get());
  }

  public static OptionTableViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<FutureOptionRepository> repositoryProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<QuoteService> quoteServiceProvider) {
    // Nothing is cached, so each call returns a separate factory around the given providers.
    return new OptionTableViewModel_Factory(handleProvider, repositoryProvider, tickerListManagerProvider, quoteServiceProvider);
  }

  public static OptionTableViewModel newInstance(SavedStateHandle handle,
      FutureOptionRepository repository, TickerListManager tickerListManager,
      QuoteService quoteService) {
    return new OptionTableViewModel(handle, repository, tickerListManager, quoteService);
  }
}
