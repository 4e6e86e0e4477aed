/*
 * Creates the following activity stream ViewModel. get() obtains a UserProfileApi, an AuthorStore,
 * a StreamInteractor and a CanvassUser from four providers and passes them, with the
 * UserProfileModule, to the module's provide method. The result must not be null, or
 * checkNotNullFromProvides throws. The factory stores only the module and the providers and builds
 * a fresh ViewModel through the module on each call, so it shares no state between calls.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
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
public final class UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory implements Factory<ViewModel> {
  private final UserProfileModule module;

  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  // The stream interactor is the dependency that sets this factory apart from the list ViewModel
  // factories, and it is resolved per call like the others.
  private final Provider<StreamInteractor> streamInteractorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.streamInteractorProvider = streamInteractorProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  // The four providers are invoked in the listed order before the module is called, so each of
  // them runs once per get() call.
  @Override
  public ViewModel get() {
    return provideFollowingActivityStreamViewModel$canvass_release(module,
        userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  // A static factory method that only forwards its five arguments to the constructor. Any of them
  // may be passed through unchecked.
  public static UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory(module, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  // Can be called directly with ready dependencies. The argument order must match the module
  // method's signature: api, store, interactor, user.
  public static ViewModel provideFollowingActivityStreamViewModel$canvass_release(
      UserProfileModule instance, UserProfileApi userProfileApi, AuthorStore authorStore,
      StreamInteractor streamInteractor, CanvassUser canvassUser) {
    // A null from the module becomes a NullPointerException here instead of reaching the injection
    // site.
    return Preconditions.checkNotNullFromProvides(instance.provideFollowingActivityStreamViewModel$canvass_release(userProfileApi, authorStore, streamInteractor, canvassUser));
  }
}
