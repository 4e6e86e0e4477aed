/*
 * Obtains a SubscriptionManager from ManagerModule; the module is stored once and every get()
 * forwards it to the static provideSubscriptionManager.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideSubscriptionManagerFactory implements Factory<SubscriptionManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideSubscriptionManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionManager get() {
    return provideSubscriptionManager(module);
  }

  public static ManagerModule_ProvideSubscriptionManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideSubscriptionManagerFactory(module);
  }

  /**
   * Calls the module's provider method and passes its result through checkNotNullFromProvides,
   * which throws if the result is null, so a manager is returned or an exception raised.
   */
  public static SubscriptionManager provideSubscriptionManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSubscriptionManager());
  }
}
