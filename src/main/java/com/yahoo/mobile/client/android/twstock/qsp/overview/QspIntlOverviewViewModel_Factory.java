/*
 * Builds QspIntlOverviewViewModel from one runtime argument, the country symbol, plus two injected
 * dependencies. This class does not implement Dagger's Factory, because get needs the symbol.
 * QspIntlOverviewViewModel_FactoryAssisted_Impl calls get(countrySymbol) each time a ViewModel is
 * requested. create stores the two providers, and newInstance is the plain constructor call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QspIntlOverviewViewModel_Factory {
  private final Provider<QspOverviewRepository> repositoryProvider;

  private final Provider<QspCoViewTickersDelegate> coViewTickersDelegateProvider;

  public QspIntlOverviewViewModel_Factory(Provider<QspOverviewRepository> repositoryProvider,
      Provider<QspCoViewTickersDelegate> coViewTickersDelegateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.coViewTickersDelegateProvider = coViewTickersDelegateProvider;
  }

  public QspIntlOverviewViewModel get(YSSymbol countrySymbol) {
    // Both providers are queried on every call, so each new ViewModel receives whatever repository
    // and delegate the providers hand out at that moment.
    return newInstance(countrySymbol, repositoryProvider.get(), coViewTickersDelegateProvider.get());
  }

  public static QspIntlOverviewViewModel_Factory create(
      Provider<QspOverviewRepository> repositoryProvider,
      Provider<QspCoViewTickersDelegate> coViewTickersDelegateProvider) {
    return new QspIntlOverviewViewModel_Factory(repositoryProvider, coViewTickersDelegateProvider);
  }

  public static QspIntlOverviewViewModel newInstance(YSSymbol countrySymbol,
      QspOverviewRepository repository, QspCoViewTickersDelegate coViewTickersDelegate) {
    return new QspIntlOverviewViewModel(countrySymbol, repository, coViewTickersDelegate);
  }
}
