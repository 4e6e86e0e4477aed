/*
 * Supplies the constant key-set flag that marks SubscriptionViewModel for Hilt's ViewModel lookup
 * by delegating to SubscriptionViewModel_HiltModules.KeyModule. The factory is stateless, and
 * create always returns one shared instance.
 */
package com.yahoo.mobile.client.android.twstock.subscription;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Delegating to the module keeps the flag's value in one place.
    return SubscriptionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created on the first create call, once, through JVM class initialisation.
   */
  private static final class InstanceHolder {
    private static final SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
