/*
 * Builds SymbolPKSelectRecommendRepository objects for Dagger. Each get() call pulls a
 * CoViewTickerRepository from the held provider and passes it to the constructor through
 * newInstance. The scope metadata records ViewModel scoping, but the factory itself caches
 * nothing, so reuse of one instance is up to whatever wraps this factory.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select;

import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class SymbolPKSelectRecommendRepository_Factory implements Factory<SymbolPKSelectRecommendRepository> {
  private final Provider<CoViewTickerRepository> coViewTickerRepositoryProvider;

  public SymbolPKSelectRecommendRepository_Factory(
      Provider<CoViewTickerRepository> coViewTickerRepositoryProvider) {
    this.coViewTickerRepositoryProvider = coViewTickerRepositoryProvider;
  }

  @Override
  public SymbolPKSelectRecommendRepository get() {
    // The dependency is fetched on every call, so the provider decides whether repeated calls
    // share one CoViewTickerRepository.
    return newInstance(coViewTickerRepositoryProvider.get());
  }

  public static SymbolPKSelectRecommendRepository_Factory create(
      Provider<CoViewTickerRepository> coViewTickerRepositoryProvider) {
    return new SymbolPKSelectRecommendRepository_Factory(coViewTickerRepositoryProvider);
  }

  public static SymbolPKSelectRecommendRepository newInstance(
      CoViewTickerRepository coViewTickerRepository) {
    return new SymbolPKSelectRecommendRepository(coViewTickerRepository);
  }
}
