/*
 * Returns a Tracker by delegating to the held ManagerModule; get() uses the static provideTracker,
 * which calls the module and throws instead of returning null.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideTrackerFactory implements Factory<Tracker> {
  private final ManagerModule module;

  public ManagerModule_ProvideTrackerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public Tracker get() {
    return provideTracker(module);
  }

  public static ManagerModule_ProvideTrackerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideTrackerFactory(module);
  }

  /**
   * Lets code that already holds the module get a Tracker without building this factory.
   */
  public static Tracker provideTracker(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTracker());
  }
}
