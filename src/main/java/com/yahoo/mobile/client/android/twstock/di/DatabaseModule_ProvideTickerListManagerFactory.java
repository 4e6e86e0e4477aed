/*
 * Hands out TickerListManager instances through the held DatabaseModule: create or the constructor
 * stores the module, and each get() passes it to the static provideTickerListManager.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DatabaseModule_ProvideTickerListManagerFactory implements Factory<TickerListManager> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideTickerListManagerFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public TickerListManager get() {
    return provideTickerListManager(module);
  }

  public static DatabaseModule_ProvideTickerListManagerFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideTickerListManagerFactory(module);
  }

  /**
   * Static so a caller holding a module can obtain the manager without a factory;
   * checkNotNullFromProvides throws a NullPointerException if the module returns null.
   */
  public static TickerListManager provideTickerListManager(DatabaseModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTickerListManager());
  }
}
