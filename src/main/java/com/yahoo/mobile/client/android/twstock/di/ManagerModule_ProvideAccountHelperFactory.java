/*
 * Produces an AccountHelper by delegating to ManagerModule; the factory holds no other state, and
 * get() goes through the static provideAccountHelper, which checks the module's result for null.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.account.AccountHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideAccountHelperFactory implements Factory<AccountHelper> {
  /**
   * Set once in the constructor and never replaced, so every get() queries the same module object.
   */
  private final ManagerModule module;

  public ManagerModule_ProvideAccountHelperFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public AccountHelper get() {
    return provideAccountHelper(module);
  }

  public static ManagerModule_ProvideAccountHelperFactory create(ManagerModule module) {
    return new ManagerModule_ProvideAccountHelperFactory(module);
  }

  public static AccountHelper provideAccountHelper(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountHelper());
  }
}
