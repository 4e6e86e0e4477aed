/*
 * Provides a StockPreferenceManager from ManagerModule: the factory stores the module once, and
 * each get() hands it to the static providePreferenceManager, which invokes the module and refuses
 * a null result.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvidePreferenceManagerFactory implements Factory<StockPreferenceManager> {
  private final ManagerModule module;

  public ManagerModule_ProvidePreferenceManagerFactory(ManagerModule module) {
    this.module = module;
  }

  /**
   * Performs no caching; the Singleton scope metadata on the class does not make this method reuse
   * a result, so a single shared instance depends on the code that wraps this factory.
   */
  @Override
  public StockPreferenceManager get() {
    return providePreferenceManager(module);
  }

  public static ManagerModule_ProvidePreferenceManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvidePreferenceManagerFactory(module);
  }

  public static StockPreferenceManager providePreferenceManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceManager());
  }
}
