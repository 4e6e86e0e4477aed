/*
 * Supplies UserActivityStreamViewModel objects built from a UserProfileApi, an AuthorStore, a
 * StreamInteractor and a CanvassUser. Providers for the four are captured in final fields, get()
 * resolves them on demand, and the static newInstance performs the construction, so it can also be
 * invoked with concrete values. It matches FollowingActivityStreamViewModel_Factory in
 * dependencies and order, differing only in the view model it returns.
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
public final class UserActivityStreamViewModel_Factory implements Factory<UserActivityStreamViewModel> {
  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<StreamInteractor> streamInteractorProvider;

  /**
   * The user provider is consulted on each get(), so two view models built at different times may
   * receive different users if the binding allows it.
   */
  private final Provider<CanvassUser> canvassUserProvider;

  public UserActivityStreamViewModel_Factory(Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.streamInteractorProvider = streamInteractorProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public UserActivityStreamViewModel get() {
    // Argument order follows the view model constructor: api, store, interactor, user.
    return newInstance(userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  public static UserActivityStreamViewModel_Factory create(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UserActivityStreamViewModel_Factory(userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  public static UserActivityStreamViewModel newInstance(UserProfileApi userProfileApi,
      AuthorStore authorStore, StreamInteractor streamInteractor, CanvassUser canvassUser) {
    // Constructs directly, bypassing the providers.
    return new UserActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser);
  }
}
