/*
 * Supplies the MemoryCacheManager binding by calling provideMemoryCacheManager on the single
 * ManagerModule passed in at construction. Both get() and the static helper go through the same
 * null check, so every path either returns the module's result or throws.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideMemoryCacheManagerFactory implements Factory<MemoryCacheManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideMemoryCacheManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public MemoryCacheManager get() {
    return provideMemoryCacheManager(module);
  }

  public static ManagerModule_ProvideMemoryCacheManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideMemoryCacheManagerFactory(module);
  }

  /**
   * checkNotNullFromProvides throws when the module method returns null, so a missing cache
   * manager fails here instead of at its first use.
   */
  public static MemoryCacheManager provideMemoryCacheManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMemoryCacheManager());
  }
}
