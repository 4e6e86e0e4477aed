/*
 * Supplies a ConnectionInterceptor by calling ServiceModule's no-argument
 * provideConnectionInterceptor$canvass_release on the module kept since construction. Dagger's
 * non-null check is applied to the result. The same type is one of the eight inputs of the
 * OkHttpClient factory.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.common.network.ConnectionInterceptor;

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
public final class ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory implements Factory<ConnectionInterceptor> {
  private final ServiceModule module;

  public ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ConnectionInterceptor get() {
    return provideConnectionInterceptor$canvass_release(module);
  }

  public static ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory(module);
  }

  // Throws NullPointerException when the module returns null, so this path never hands a null
  // interceptor onward.
  public static ConnectionInterceptor provideConnectionInterceptor$canvass_release(
      ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectionInterceptor$canvass_release());
  }
}
