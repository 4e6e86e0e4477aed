/*
 * Exposes CommonModule.provideIsYCrashManager as a named Boolean binding. get() boxes the
 * primitive boolean that the module method returns.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.annotation.Nullable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class CommonModule_ProvideIsYCrashManagerFactory implements Factory<Boolean> {
  private final CommonModule module;

  public CommonModule_ProvideIsYCrashManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Boolean get() {
    return provideIsYCrashManager(module);
  }

  public static CommonModule_ProvideIsYCrashManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsYCrashManagerFactory(module);
  }

  @Nullable
  public static boolean provideIsYCrashManager(CommonModule instance) {
    // The module method returns a primitive boolean, so no null check is needed and the boxed
    // value from get() is never null.
    return instance.provideIsYCrashManager();
  }
}
