/*
 * Supplies the Clock from PlayerModule.provideClock to Dagger and rejects a null result through
 * checkNotNullFromProvides.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The scope metadata has no value, so the binding is unscoped and each get() calls the module
 * method again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlayerModule_ProvideClockFactory implements Factory<Clock> {
  private final PlayerModule module;

  public PlayerModule_ProvideClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static PlayerModule_ProvideClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvideClockFactory(module);
  }

  public static Clock provideClock(PlayerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideClock());
  }
}
