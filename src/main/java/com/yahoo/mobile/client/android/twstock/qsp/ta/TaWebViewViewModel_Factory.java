/*
 * Builds TaWebViewViewModel from a SavedStateHandle and a QuoteService, both taken from providers.
 * Unlike the river view model, it needs no caller-supplied argument, so it implements Dagger's
 * Factory directly and can be bound as a plain ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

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
public final class TaWebViewViewModel_Factory implements Factory<TaWebViewViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public TaWebViewViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.handleProvider = handleProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  /**
   * Asks each provider once for every view model built, so a new view model gets whatever handle
   * and service those providers supply at that moment.
   */
  @Override
  public TaWebViewViewModel get() {
    return newInstance(handleProvider.get(), quoteServiceProvider.get());
  }

  public static TaWebViewViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new TaWebViewViewModel_Factory(handleProvider, quoteServiceProvider);
  }

  /**
   * This static path skips the providers, for callers that already hold both arguments.
   */
  public static TaWebViewViewModel newInstance(SavedStateHandle handle, QuoteService quoteService) {
    return new TaWebViewViewModel(handle, quoteService);
  }
}
