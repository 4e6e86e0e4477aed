/*
 * Supplies the SymbolPKHistoryDao binding by asking the stored ManagerModule for it on each call.
 * get() delegates to the static provideSymbolPkHistoryDao, so the instance and static routes share
 * the same null check.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideSymbolPkHistoryDaoFactory implements Factory<SymbolPKHistoryDao> {
  private final ManagerModule module;

  public ManagerModule_ProvideSymbolPkHistoryDaoFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public SymbolPKHistoryDao get() {
    return provideSymbolPkHistoryDao(module);
  }

  public static ManagerModule_ProvideSymbolPkHistoryDaoFactory create(ManagerModule module) {
    return new ManagerModule_ProvideSymbolPkHistoryDaoFactory(module);
  }

  /**
   * A null return from the module method makes checkNotNullFromProvides throw, so no caller of
   * get() ever receives a null DAO.
   */
  public static SymbolPKHistoryDao provideSymbolPkHistoryDao(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSymbolPkHistoryDao());
  }
}
