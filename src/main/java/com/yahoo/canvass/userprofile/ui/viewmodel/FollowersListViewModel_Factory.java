/*
 * Creates FollowersListViewModel objects by resolving a UserProfileApi, an AuthorStore and a
 * CanvassUser through providers supplied at construction. create(...) wraps the constructor, get()
 * resolves the three providers, and newInstance does the actual construction, so callers holding
 * plain values can skip the providers.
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
public final class FollowersListViewModel_Factory implements Factory<FollowersListViewModel> {
  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  /**
   * Read on each get() call, so the view model receives whatever user this provider supplies at
   * that moment.
   */
  private final Provider<CanvassUser> canvassUserProvider;

  public FollowersListViewModel_Factory(Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public FollowersListViewModel get() {
    // Every call fetches each dependency again and returns a fresh view model; because the three
    // parameter types are distinct, passing them in the wrong order would not compile.
    return newInstance(userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  public static FollowersListViewModel_Factory create(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new FollowersListViewModel_Factory(userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  public static FollowersListViewModel newInstance(UserProfileApi userProfileApi,
      AuthorStore authorStore, CanvassUser canvassUser) {
    return new FollowersListViewModel(userProfileApi, authorStore, canvassUser);
  }
}
