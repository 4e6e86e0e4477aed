/*
 * Hands out a ScreenerCriteriaManager from ManagerModule: create wraps the module in a new
 * factory, and get() routes it to the static provideScreenerCriteriaManager for the module call
 * and the null check.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideScreenerCriteriaManagerFactory implements Factory<ScreenerCriteriaManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideScreenerCriteriaManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public ScreenerCriteriaManager get() {
    return provideScreenerCriteriaManager(module);
  }

  public static ManagerModule_ProvideScreenerCriteriaManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideScreenerCriteriaManagerFactory(module);
  }

  public static ScreenerCriteriaManager provideScreenerCriteriaManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideScreenerCriteriaManager());
  }
}
