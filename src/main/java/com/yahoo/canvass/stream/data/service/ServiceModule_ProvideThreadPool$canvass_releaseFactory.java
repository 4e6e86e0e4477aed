/*
 * Supplies the Executor binding for Dagger by delegating to ServiceModule's provideThreadPool
 * method. Both get() and the static helper end in that one call.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideThreadPool$canvass_releaseFactory implements Factory<Executor> {
  private final ServiceModule module;

  public ServiceModule_ProvideThreadPool$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    // Each call asks the module again, so whether callers share one Executor depends on what the
    // module method returns or on scoping applied outside this factory.
    return provideThreadPool$canvass_release(module);
  }

  public static ServiceModule_ProvideThreadPool$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideThreadPool$canvass_releaseFactory(module);
  }

  public static Executor provideThreadPool$canvass_release(ServiceModule instance) {
    // A null Executor from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideThreadPool$canvass_release());
  }
}
