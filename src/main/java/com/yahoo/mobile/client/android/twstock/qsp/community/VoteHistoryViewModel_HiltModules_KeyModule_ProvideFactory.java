/*
 * Supplies the Boolean for VoteHistoryViewModel's KeyModule entry by delegating to
 * KeyModule.provide(), which always returns true. The factory has no fields, so create() returns
 * one shared instance from a nested holder class.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VoteHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VoteHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Static path for callers that need the value without a factory object.
  public static boolean provide() {
    return VoteHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder only when INSTANCE is first accessed. This builds the single
     * instance lazily and without explicit locking.
     */
    static final VoteHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoteHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
