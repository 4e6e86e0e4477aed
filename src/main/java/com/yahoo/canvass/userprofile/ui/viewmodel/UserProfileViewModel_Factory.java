/*
 * Produces UserProfileViewModel instances from a UserProfileApi, an AuthorStore, a CanvassUser and
 * a UtilityInteractor, each obtained through a Provider. get() resolves the four providers and
 * hands the results to newInstance, which calls the constructor; create(...) is just a static way
 * to build this factory.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  /**
   * Here the CanvassUser comes third and the UtilityInteractor last, unlike the stream factories,
   * where an interactor precedes the user.
   */
  private final Provider<UtilityInteractor> utilityInteractorProvider;

  public UserProfileViewModel_Factory(Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.utilityInteractorProvider = utilityInteractorProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // Each call resolves all four providers again and yields a new view model; the argument order
    // must stay aligned with newInstance.
    return newInstance(userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get(), utilityInteractorProvider.get());
  }

  public static UserProfileViewModel_Factory create(
      Provider<UserProfileApi> userProfileApiProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    return new UserProfileViewModel_Factory(userProfileApiProvider, authorStoreProvider, canvassUserProvider, utilityInteractorProvider);
  }

  public static UserProfileViewModel newInstance(UserProfileApi userProfileApi,
      AuthorStore authorStore, CanvassUser canvassUser, UtilityInteractor utilityInteractor) {
    // Any null handed in reaches the constructor unchanged; nothing here validates it.
    return new UserProfileViewModel(userProfileApi, authorStore, canvassUser, utilityInteractor);
  }
}
