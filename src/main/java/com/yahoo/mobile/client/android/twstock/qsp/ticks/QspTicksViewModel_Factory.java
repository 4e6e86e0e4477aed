/*
 * Builds QspTicksViewModel instances that need a caller-supplied YSSymbol along with a
 * QuoteService taken from a Provider. create wraps a provider in a new factory. get looks up a
 * QuoteService on each call and hands it, with the symbol, to newInstance, which calls the
 * constructor directly.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QspTicksViewModel_Factory {
  private final Provider<QuoteService> quoteServiceProvider;

  public QspTicksViewModel_Factory(Provider<QuoteService> quoteServiceProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
  }

  public QspTicksViewModel get(YSSymbol symbol) {
    // The provider is asked again on every call, so whether two view models share one QuoteService
    // depends on how that provider is scoped.
    return newInstance(symbol, quoteServiceProvider.get());
  }

  public static QspTicksViewModel_Factory create(Provider<QuoteService> quoteServiceProvider) {
    return new QspTicksViewModel_Factory(quoteServiceProvider);
  }

  public static QspTicksViewModel newInstance(YSSymbol symbol, QuoteService quoteService) {
    return new QspTicksViewModel(symbol, quoteService);
  }
}
