/*
 * Builds SymbolPkScenario.Factory by combining one IndividualStockPkScenario with one
 * EtfPkScenario. Each of these comes from its own provider, which is normally the scenario
 * factories in this package. get() resolves both providers and then calls newInstance, so every
 * dependency is pulled only when a SymbolPkScenario.Factory is actually requested.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class SymbolPkScenario_Factory_Factory implements Factory<SymbolPkScenario.Factory> {
  private final Provider<IndividualStockPkScenario> individualStockPkScenarioProvider;

  private final Provider<EtfPkScenario> etfPkScenarioProvider;

  public SymbolPkScenario_Factory_Factory(
      Provider<IndividualStockPkScenario> individualStockPkScenarioProvider,
      Provider<EtfPkScenario> etfPkScenarioProvider) {
    this.individualStockPkScenarioProvider = individualStockPkScenarioProvider;
    this.etfPkScenarioProvider = etfPkScenarioProvider;
  }

  @Override
  public SymbolPkScenario.Factory get() {
    // The individual-stock scenario is resolved before the ETF scenario, and the arguments are
    // passed in the same order that the SymbolPkScenario.Factory constructor declares them.
    return newInstance(individualStockPkScenarioProvider.get(), etfPkScenarioProvider.get());
  }

  public static SymbolPkScenario_Factory_Factory create(
      Provider<IndividualStockPkScenario> individualStockPkScenarioProvider,
      Provider<EtfPkScenario> etfPkScenarioProvider) {
    return new SymbolPkScenario_Factory_Factory(individualStockPkScenarioProvider, etfPkScenarioProvider);
  }

  public static SymbolPkScenario.Factory newInstance(
      IndividualStockPkScenario individualStockPkScenario, EtfPkScenario etfPkScenario) {
    // This is the only place the nested Factory is constructed.
    return new SymbolPkScenario.Factory(individualStockPkScenario, etfPkScenario);
  }
}
