/*
 * Supplies the TelemetryLogInterceptor binding for Dagger by delegating to ServiceModule. The
 * constructor and the static create() only store the module. The work happens in the static
 * provide helper, which get() calls with that stored module.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;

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
public final class ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory implements Factory<TelemetryLogInterceptor> {
  private final ServiceModule module;

  public ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public TelemetryLogInterceptor get() {
    // Each call asks the module again, since nothing is cached in this factory.
    return provideTelemetryLogInterceptor$canvass_release(module);
  }

  public static ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory(module);
  }

  public static TelemetryLogInterceptor provideTelemetryLogInterceptor$canvass_release(
      ServiceModule instance) {
    // A null from the module becomes a NullPointerException here, rather than a null reaching the
    // code that asked for the interceptor.
    return Preconditions.checkNotNullFromProvides(instance.provideTelemetryLogInterceptor$canvass_release());
  }
}
