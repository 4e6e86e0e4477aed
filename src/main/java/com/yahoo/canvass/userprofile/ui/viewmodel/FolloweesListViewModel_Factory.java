/*
 * Builds FolloweesListViewModel instances for Dagger from three providers: a UserProfileApi, an
 * AuthorStore and a CanvassUser. get() pulls one value from each provider and passes them to
 * newInstance, which calls the constructor; newInstance can also be called directly with ready
 * values.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FolloweesListViewModel_Factory implements Factory<FolloweesListViewModel> {
  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  public FolloweesListViewModel_Factory(Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public FolloweesListViewModel get() {
    // Providers are read left to right in the constructor's parameter order, and a new view model
    // is built on each call, as nothing here caches it.
    return newInstance(userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  public static FolloweesListViewModel_Factory create(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new FolloweesListViewModel_Factory(userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  public static FolloweesListViewModel newInstance(UserProfileApi userProfileApi,
      AuthorStore authorStore, CanvassUser canvassUser) {
    // Argument order must match the view model constructor: api, store, then user.
    return new FolloweesListViewModel(userProfileApi, authorStore, canvassUser);
  }
}
