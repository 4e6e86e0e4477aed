/*
 * Builds SymbolPKHistoryRepository for the dependency graph. get() resolves a SymbolPKHistoryDao
 * and a TickerListManager from the stored providers and passes them to newInstance, which is the
 * only place the repository constructor is called. The binding is marked as view-model scoped and
 * has no qualifiers. create() is the static way to wrap the two providers in a new factory.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class SymbolPKHistoryRepository_Factory implements Factory<SymbolPKHistoryRepository> {
  private final Provider<SymbolPKHistoryDao> daoProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  public SymbolPKHistoryRepository_Factory(Provider<SymbolPKHistoryDao> daoProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    this.daoProvider = daoProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
  }

  @Override
  public SymbolPKHistoryRepository get() {
    // Both providers are queried on every call, in the same order that the repository constructor
    // takes its arguments.
    return newInstance(daoProvider.get(), tickerListManagerProvider.get());
  }

  public static SymbolPKHistoryRepository_Factory create(Provider<SymbolPKHistoryDao> daoProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    return new SymbolPKHistoryRepository_Factory(daoProvider, tickerListManagerProvider);
  }

  public static SymbolPKHistoryRepository newInstance(SymbolPKHistoryDao dao,
      TickerListManager tickerListManager) {
    return new SymbolPKHistoryRepository(dao, tickerListManager);
  }
}
