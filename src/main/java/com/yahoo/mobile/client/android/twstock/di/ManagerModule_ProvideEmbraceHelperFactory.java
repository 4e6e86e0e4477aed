/*
 * Returns an EmbraceHelper taken from ManagerModule; the single module field is supplied through
 * create or the constructor, and get() forwards it to the static provideEmbraceHelper for the call
 * and null check.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideEmbraceHelperFactory implements Factory<EmbraceHelper> {
  private final ManagerModule module;

  public ManagerModule_ProvideEmbraceHelperFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public EmbraceHelper get() {
    return provideEmbraceHelper(module);
  }

  public static ManagerModule_ProvideEmbraceHelperFactory create(ManagerModule module) {
    return new ManagerModule_ProvideEmbraceHelperFactory(module);
  }

  /**
   * Usable without a factory instance when a caller already holds the module, and applies the same
   * null check as get().
   */
  public static EmbraceHelper provideEmbraceHelper(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEmbraceHelper());
  }
}
