/*
 * Builds the user profile ViewModel from four dependencies: a UserProfileApi, an AuthorStore, a
 * CanvassUser and a UtilityInteractor. get() takes each one from its provider and passes them,
 * with the UserProfileModule, to the module's provide method. The result is null-checked before it
 * is returned. The factory holds no ViewModel itself, so each get() call constructs through the
 * module again.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor;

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
public final class UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory implements Factory<ViewModel> {
  private final UserProfileModule module;

  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  // The utility interactor is needed only by this profile ViewModel among the list and stream
  // factories, and it is fetched last in each get() call.
  private final Provider<UtilityInteractor> utilityInteractorProvider;

  public UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.utilityInteractorProvider = utilityInteractorProvider;
  }

  // The providers are resolved in the order api, store, user, interactor. That order matches the
  // parameters of the static method below.
  @Override
  public ViewModel get() {
    return provideUserProfileViewModel$canvass_release(module,
        userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get(), utilityInteractorProvider.get());
  }

  // Static equivalent of the constructor that forwards all five arguments without validating them.
  public static UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    return new UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider, utilityInteractorProvider);
  }

  // Usable without a factory instance. The module's return value goes through
  // checkNotNullFromProvides, which throws a NullPointerException on null.
  public static ViewModel provideUserProfileViewModel$canvass_release(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser,
      UtilityInteractor utilityInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileViewModel$canvass_release(userProfileApi, authorStore, canvassUser, utilityInteractor));
  }
}
