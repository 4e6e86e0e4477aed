/*
 * Supplies a PortfolioManager by calling ManagerModule's providePortfolioManager; get() and the
 * static method share one path, so the null check applies whichever entry point is used.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvidePortfolioManagerFactory implements Factory<PortfolioManager> {
  private final ManagerModule module;

  public ManagerModule_ProvidePortfolioManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public PortfolioManager get() {
    return providePortfolioManager(module);
  }

  public static ManagerModule_ProvidePortfolioManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvidePortfolioManagerFactory(module);
  }

  /**
   * Throws a NullPointerException rather than returning null when the module yields nothing, so
   * get() never hands back null.
   */
  public static PortfolioManager providePortfolioManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePortfolioManager());
  }
}
