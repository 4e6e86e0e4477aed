/*
 * Builds EtfPkScenario objects for the dependency graph by taking a Context and a
 * SymbolPkRepository from the two stored providers and passing them to newInstance. newInstance is
 * the one place the constructor is called. The annotations record that the Context carries the
 * application qualifier and that the binding sits in the view-model scope.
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
public final class EtfPkScenario_Factory implements Factory<EtfPkScenario> {
  private final Provider<Context> contextProvider;

  private final Provider<SymbolPkRepository> repositoryProvider;

  public EtfPkScenario_Factory(Provider<Context> contextProvider,
      Provider<SymbolPkRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EtfPkScenario get() {
    // The providers are asked for values on every get() call rather than once in the constructor,
    // so whether instances are shared depends on the providers passed in.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static EtfPkScenario_Factory create(Provider<Context> contextProvider,
      Provider<SymbolPkRepository> repositoryProvider) {
    return new EtfPkScenario_Factory(contextProvider, repositoryProvider);
  }

  public static EtfPkScenario newInstance(Context context, SymbolPkRepository repository) {
    return new EtfPkScenario(context, repository);
  }
}
