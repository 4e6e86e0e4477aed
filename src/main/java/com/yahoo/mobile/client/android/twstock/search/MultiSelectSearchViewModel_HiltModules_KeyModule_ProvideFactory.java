/*
 * Gives Dagger the boolean that enters MultiSelectSearchViewModel into Hilt's view-model key set,
 * qualified by HiltViewModelMap.KeySet. One factory instance is shared through InstanceHolder. get
 * and provide both delegate to MultiSelectSearchViewModel_HiltModules.KeyModule.provide.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class MultiSelectSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MultiSelectSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MultiSelectSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MultiSelectSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MultiSelectSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
