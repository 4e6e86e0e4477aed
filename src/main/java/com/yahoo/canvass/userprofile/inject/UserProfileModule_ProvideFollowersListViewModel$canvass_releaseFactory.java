/*
 * Produces the followers list ViewModel each time get() is called. The UserProfileApi, AuthorStore
 * and CanvassUser providers are resolved and handed, with the UserProfileModule, to the module's
 * matching provide method. A null result is rejected instead of returned. The factory holds only
 * its constructor arguments and keeps no ViewModel between calls, so any reuse must come from the
 * caller or the providers.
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
public final class UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory implements Factory<ViewModel> {
  private final UserProfileModule module;

  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  // The current user is read from this provider on every get() call, so each new ViewModel sees
  // whatever CanvassUser the provider returns at that moment.
  private final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  // Dependencies are fetched in argument order, and the static method below then does the module
  // call and the null check.
  @Override
  public ViewModel get() {
    return provideFollowersListViewModel$canvass_release(module,
        userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  // Equivalent to calling the constructor, with no extra checks on the arguments.
  public static UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  // Throws a NullPointerException through checkNotNullFromProvides when the module's provide
  // method returns null.
  public static ViewModel provideFollowersListViewModel$canvass_release(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser) {
    return Preconditions.checkNotNullFromProvides(instance.provideFollowersListViewModel$canvass_release(userProfileApi, authorStore, canvassUser));
  }
}
