/*
 * Supplies Dagger with the boolean that KeyModule.provide() returns, tagged with the Hilt
 * view-model key-set qualifier. Both get() and the static provide() route to that module method,
 * and the result passes through checkNotNullFromProvides before being unboxed.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DebugSettingsPriceVolumeChartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebugSettingsPriceVolumeChartViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // The one stateless instance lives in a holder class, so it is built lazily on the first
    // create() call and reused after that.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(DebugSettingsPriceVolumeChartViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DebugSettingsPriceVolumeChartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebugSettingsPriceVolumeChartViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
