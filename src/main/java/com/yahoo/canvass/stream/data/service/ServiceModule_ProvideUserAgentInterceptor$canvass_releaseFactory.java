/*
 * Supplies the UserAgentInterceptor binding for Dagger. get() passes the stored ServiceModule to
 * the static helper, which calls provideUserAgentInterceptor and checks the result.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.common.network.UserAgentInterceptor;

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
public final class ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory implements Factory<UserAgentInterceptor> {
  // Set once in the constructor. create() is the static entry point that builds the factory with
  // this module.
  private final ServiceModule module;

  public ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public UserAgentInterceptor get() {
    return provideUserAgentInterceptor$canvass_release(module);
  }

  public static ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory(module);
  }

  public static UserAgentInterceptor provideUserAgentInterceptor$canvass_release(
      ServiceModule instance) {
    // checkNotNullFromProvides turns a null result into a NullPointerException, so no null
    // interceptor is ever injected.
    return Preconditions.checkNotNullFromProvides(instance.provideUserAgentInterceptor$canvass_release());
  }
}
