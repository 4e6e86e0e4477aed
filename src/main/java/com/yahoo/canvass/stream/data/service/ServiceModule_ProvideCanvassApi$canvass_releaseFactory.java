/*
 * Produces the CanvassApi binding. It asks the Retrofit provider for an instance, passes that
 * instance to ServiceModule's provideCanvassApi$canvass_release, and then applies Dagger's
 * non-null check. The Retrofit object is requested on every get(), so whether the same Retrofit is
 * reused depends on how that provider is scoped.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideCanvassApi$canvass_releaseFactory implements Factory<CanvassApi> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideCanvassApi$canvass_releaseFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CanvassApi get() {
    return provideCanvassApi$canvass_release(module, retrofitProvider.get());
  }

  public static ServiceModule_ProvideCanvassApi$canvass_releaseFactory create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideCanvassApi$canvass_releaseFactory(module, retrofitProvider);
  }

  // This static form is for callers that already hold a Retrofit. If the module returns null,
  // NullPointerException is thrown.
  public static CanvassApi provideCanvassApi$canvass_release(ServiceModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideCanvassApi$canvass_release(retrofit));
  }
}
