/*
 * Constructs FollowingActivityStreamViewModel with four dependencies, UserProfileApi, AuthorStore,
 * StreamInteractor and CanvassUser, each reached through its own Provider. The constructor or
 * create(...) stores the providers, and get() resolves all four and forwards them to newInstance,
 * which calls the view model constructor.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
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
public final class FollowingActivityStreamViewModel_Factory implements Factory<FollowingActivityStreamViewModel> {
  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  /**
   * Unlike the list view model factories, this one also needs a StreamInteractor, placed third in
   * every parameter list here.
   */
  private final Provider<StreamInteractor> streamInteractorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  public FollowingActivityStreamViewModel_Factory(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.streamInteractorProvider = streamInteractorProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public FollowingActivityStreamViewModel get() {
    // One get() per provider per call, in the order api, store, interactor, user; a new view model
    // results each time, since no instance is kept.
    return newInstance(userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  public static FollowingActivityStreamViewModel_Factory create(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new FollowingActivityStreamViewModel_Factory(userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  public static FollowingActivityStreamViewModel newInstance(UserProfileApi userProfileApi,
      AuthorStore authorStore, StreamInteractor streamInteractor, CanvassUser canvassUser) {
    // No null checks here; any null supplied passes straight to the view model constructor.
    return new FollowingActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser);
  }
}
