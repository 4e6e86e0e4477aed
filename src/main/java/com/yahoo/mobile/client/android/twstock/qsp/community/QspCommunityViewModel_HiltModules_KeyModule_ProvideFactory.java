/*
 * Supplies the Boolean for the KeyModule map entry by delegating to KeyModule.provide(), which
 * always returns true. The factory holds no state, so create() hands out one shared instance kept
 * in a nested holder class.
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
public final class QspCommunityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QspCommunityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Static path for callers that need the value without a factory object.
  public static boolean provide() {
    return QspCommunityViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder only when INSTANCE is first accessed. This gives one lazily
     * built instance without explicit locking.
     */
    static final QspCommunityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QspCommunityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
