/*
 * Supplies the PlaybackClock from PlayerModule.providePlaybackClock to Dagger and rejects a null
 * result through checkNotNullFromProvides.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The scope metadata has no value, so the binding is unscoped, and caching depends only on what
 * the module method returns.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlayerModule_ProvidePlaybackClockFactory implements Factory<PlaybackClock> {
  private final PlayerModule module;

  public PlayerModule_ProvidePlaybackClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public PlaybackClock get() {
    return providePlaybackClock(module);
  }

  public static PlayerModule_ProvidePlaybackClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvidePlaybackClockFactory(module);
  }

  public static PlaybackClock providePlaybackClock(PlayerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePlaybackClock());
  }
}
