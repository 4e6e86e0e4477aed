/*
 * Supplies SearchRepository objects to Dagger, built from a SearchHistoryDao provider. The
 * view-model scope marker means Dagger keeps one repository per view-model component.
 */
package com.yahoo.mobile.client.android.twstock.search;

import com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class SearchRepository_Factory implements Factory<SearchRepository> {
  private final Provider<SearchHistoryDao> historyDaoProvider;

  public SearchRepository_Factory(Provider<SearchHistoryDao> historyDaoProvider) {
    this.historyDaoProvider = historyDaoProvider;
  }

  @Override
  public SearchRepository get() {
    // The DAO is fetched on each get rather than when the factory is built, and newInstance wraps
    // it in a new repository.
    return newInstance(historyDaoProvider.get());
  }

  public static SearchRepository_Factory create(Provider<SearchHistoryDao> historyDaoProvider) {
    return new SearchRepository_Factory(historyDaoProvider);
  }

  public static SearchRepository newInstance(SearchHistoryDao historyDao) {
    return new SearchRepository(historyDao);
  }
}
