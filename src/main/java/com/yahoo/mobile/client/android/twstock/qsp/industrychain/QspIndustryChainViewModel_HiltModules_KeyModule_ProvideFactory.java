/*
 * Exposes KeyModule.provide() as a Factory<Boolean> for the key-set binding. create() returns one
 * shared instance from a lazily loaded holder class, and get() boxes the constant true returned by
 * provide().
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The qualifier metadata names the key-set annotation that tags this boolean binding.
 */
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
@DaggerGenerated
public final class QspIndustryChainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QspIndustryChainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QspIndustryChainViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final QspIndustryChainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QspIndustryChainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
