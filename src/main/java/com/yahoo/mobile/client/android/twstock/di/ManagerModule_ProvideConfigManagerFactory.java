/*
 * Obtains a StockConfigManager from the stored ManagerModule; get() delegates to the static
 * provideConfigManager, which calls the module's method and throws if it returns null.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideConfigManagerFactory implements Factory<StockConfigManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideConfigManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public StockConfigManager get() {
    return provideConfigManager(module);
  }

  public static ManagerModule_ProvideConfigManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideConfigManagerFactory(module);
  }

  public static StockConfigManager provideConfigManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigManager());
  }
}
