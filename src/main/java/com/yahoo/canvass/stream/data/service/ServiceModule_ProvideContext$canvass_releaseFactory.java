/*
 * Supplies the Android Context held by ServiceModule. get() calls provideContext$canvass_release
 * on the module and checks that the result is not null. The ACookieProvider factory takes a
 * Context provider, which is the kind of input this class supplies.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideContext$canvass_releaseFactory implements Factory<Context> {
  private final ServiceModule module;

  public ServiceModule_ProvideContext$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$canvass_release(module);
  }

  public static ServiceModule_ProvideContext$canvass_releaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideContext$canvass_releaseFactory(module);
  }

  // If the module returns null, NullPointerException is thrown here.
  public static Context provideContext$canvass_release(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext$canvass_release());
  }
}
