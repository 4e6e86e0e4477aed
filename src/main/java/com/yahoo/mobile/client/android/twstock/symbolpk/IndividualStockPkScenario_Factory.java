/*
 * Builds IndividualStockPkScenario objects for the dependency graph. get() pulls a Context and a
 * SymbolPkRepository from the stored providers and forwards them to newInstance, the one place the
 * constructor is called. The metadata annotations mark the Context as carrying the application
 * qualifier and the binding as view-model scoped, the same wiring the ETF scenario factory uses.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class IndividualStockPkScenario_Factory implements Factory<IndividualStockPkScenario> {
  private final Provider<Context> contextProvider;

  private final Provider<SymbolPkRepository> repositoryProvider;

  public IndividualStockPkScenario_Factory(Provider<Context> contextProvider,
      Provider<SymbolPkRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IndividualStockPkScenario get() {
    // Each call fetches fresh values from both providers, so this factory itself caches nothing.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static IndividualStockPkScenario_Factory create(Provider<Context> contextProvider,
      Provider<SymbolPkRepository> repositoryProvider) {
    return new IndividualStockPkScenario_Factory(contextProvider, repositoryProvider);
  }

  /**
   * Static so that callers holding ready-made dependencies can build the scenario without making a
   * factory.
   */
  public static IndividualStockPkScenario newInstance(Context context,
      SymbolPkRepository repository) {
    return new IndividualStockPkScenario(context, repository);
  }
}
