/*
 * Creates FutureSymbolListViewModel instances from three providers: a SavedStateHandle, a
 * FutureOptionRepository and a QuoteService. get fetches one value from each provider on every
 * call and hands them to newInstance, which passes them to the constructor in that same order;
 * create only wraps the providers.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FutureSymbolListViewModel_Factory implements Factory<FutureSymbolListViewModel> {
  /**
   * The SavedStateHandle comes from the view model component, giving the view model the saved
   * state of the screen that owns it.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<FutureOptionRepository> repositoryProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public FutureSymbolListViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<FutureOptionRepository> repositoryProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public FutureSymbolListViewModel get() {
    // No scope is declared, so each call builds a new view model from whatever the providers
    // return at that moment.
    return newInstance(handleProvider.get(), repositoryProvider.get(), quoteServiceProvider.get());
  }

  public static FutureSymbolListViewModel_Factory create(
      Provider<SavedStateHandle> handleProvider,
      Provider<FutureOptionRepository> repositoryProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new FutureSymbolListViewModel_Factory(handleProvider, repositoryProvider, quoteServiceProvider);
  }

  /**
   * Static entry point for building the view model directly with ready-made dependencies,
   * bypassing the providers.
   */
  public static FutureSymbolListViewModel newInstance(SavedStateHandle handle,
      FutureOptionRepository repository, QuoteService quoteService) {
    return new FutureSymbolListViewModel(handle, repository, quoteService);
  }
}
