/*
 * Builds SymbolPKHistoryViewModel from a single SymbolPKHistoryRepository provider. get() resolves
 * the repository and then calls newInstance. The empty scope metadata means the binding is
 * unscoped, so every get() call constructs a new view model, while the repository itself comes
 * from whatever scope its own provider applies.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SymbolPKHistoryViewModel_Factory implements Factory<SymbolPKHistoryViewModel> {
  private final Provider<SymbolPKHistoryRepository> symbolPKHistoryRepositoryProvider;

  public SymbolPKHistoryViewModel_Factory(
      Provider<SymbolPKHistoryRepository> symbolPKHistoryRepositoryProvider) {
    this.symbolPKHistoryRepositoryProvider = symbolPKHistoryRepositoryProvider;
  }

  @Override
  public SymbolPKHistoryViewModel get() {
    // The repository is fetched at the moment get() is called, not when the factory is built.
    return newInstance(symbolPKHistoryRepositoryProvider.get());
  }

  public static SymbolPKHistoryViewModel_Factory create(
      Provider<SymbolPKHistoryRepository> symbolPKHistoryRepositoryProvider) {
    return new SymbolPKHistoryViewModel_Factory(symbolPKHistoryRepositoryProvider);
  }

  public static SymbolPKHistoryViewModel newInstance(
      SymbolPKHistoryRepository symbolPKHistoryRepository) {
    return new SymbolPKHistoryViewModel(symbolPKHistoryRepository);
  }
}
