/*
 * Builds the followees list ViewModel on demand. get() pulls a UserProfileApi, an AuthorStore and
 * a CanvassUser from the stored providers and passes them, with the UserProfileModule, to the
 * module's provide method. That method's result is null-checked before it is returned. Nothing is
 * cached here, so every get() call runs the module method again and returns whatever it builds.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory implements Factory<ViewModel> {
  // The caller supplies this module instance once, and every get() call reuses it to do the actual
  // construction.
  private final UserProfileModule module;

  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  // All three providers are resolved at call time, left to right in Java argument order. If any
  // provider throws, the module method is never reached.
  @Override
  public ViewModel get() {
    return provideFolloweesListViewModel$canvass_release(module,
        userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  // A static shortcut for the constructor that passes the same four arguments straight through.
  public static UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  // Lets callers that already hold the dependencies build the ViewModel without a factory
  // instance. Dagger's checkNotNullFromProvides throws a NullPointerException if the module
  // returns null.
  public static ViewModel provideFolloweesListViewModel$canvass_release(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser) {
    return Preconditions.checkNotNullFromProvides(instance.provideFolloweesListViewModel$canvass_release(userProfileApi, authorStore, canvassUser));
  }
}
