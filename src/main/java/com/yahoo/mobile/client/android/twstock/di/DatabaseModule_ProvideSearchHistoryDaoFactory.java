/*
 * Supplies a SearchHistoryDao on request by asking the held DatabaseModule for one; get() forwards
 * to the static provideSearchHistoryDao, which calls the module and rejects a null result.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DatabaseModule_ProvideSearchHistoryDaoFactory implements Factory<SearchHistoryDao> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideSearchHistoryDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public SearchHistoryDao get() {
    return provideSearchHistoryDao(module);
  }

  public static DatabaseModule_ProvideSearchHistoryDaoFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideSearchHistoryDaoFactory(module);
  }

  public static SearchHistoryDao provideSearchHistoryDao(DatabaseModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchHistoryDao());
  }
}
