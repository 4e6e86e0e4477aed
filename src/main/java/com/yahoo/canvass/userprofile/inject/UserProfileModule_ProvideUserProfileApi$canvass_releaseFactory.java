/*
 * Supplies the UserProfileApi by passing a Retrofit from the stored provider into the module's
 * provide method and rejecting a null result. The Singleton value in the scope metadata records
 * the binding's scope, but this factory keeps no instance and calls the module again on every
 * get().
 */
package com.yahoo.canvass.userprofile.inject;

import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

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
public final class UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory implements Factory<UserProfileApi> {
  private final UserProfileModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory(UserProfileModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  // Retrofit is fetched from its provider on each call.
  @Override
  public UserProfileApi get() {
    return provideUserProfileApi$canvass_release(module, retrofitProvider.get());
  }

  public static UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory create(
      UserProfileModule module, Provider<Retrofit> retrofitProvider) {
    return new UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory(module, retrofitProvider);
  }

  // Throws a NullPointerException when the module returns null for the given Retrofit.
  public static UserProfileApi provideUserProfileApi$canvass_release(UserProfileModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileApi$canvass_release(retrofit));
  }
}
