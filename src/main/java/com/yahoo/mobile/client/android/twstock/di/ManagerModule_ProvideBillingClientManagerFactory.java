/*
 * Yields a BillingClientManager from ManagerModule: the module passed to create is kept, and each
 * get() routes through the static provideBillingClientManager.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideBillingClientManagerFactory implements Factory<BillingClientManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideBillingClientManagerFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public BillingClientManager get() {
    return provideBillingClientManager(module);
  }

  public static ManagerModule_ProvideBillingClientManagerFactory create(ManagerModule module) {
    return new ManagerModule_ProvideBillingClientManagerFactory(module);
  }

  /**
   * A null from the module's provider method is not passed on; checkNotNullFromProvides throws
   * instead, so callers of get() either receive a manager or see an exception.
   */
  public static BillingClientManager provideBillingClientManager(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBillingClientManager());
  }
}
