/*
 * Supplies the user activity stream ViewModel. On each get() call it resolves a UserProfileApi, an
 * AuthorStore, a StreamInteractor and a CanvassUser from its providers and calls the
 * UserProfileModule's provide method with them. A null return is turned into an exception by
 * checkNotNullFromProvides. No result is kept, so repeated calls always go back to the module.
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
public final class UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory implements Factory<ViewModel> {
  // The module instance is shared by every get() call on this factory.
  private final UserProfileModule module;

  private final Provider<UserProfileApi> userProfileApiProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<StreamInteractor> streamInteractorProvider;

  // Read last in get(), after the stream interactor, so the user value is taken fresh for each
  // ViewModel built.
  private final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory(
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

  // Each call resolves all four providers and then constructs through the module. No instance is
  // reused by this factory.
  @Override
  public ViewModel get() {
    return provideUserActivityStreamViewModel$canvass_release(module,
        userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  // Mirrors the constructor so callers can build the factory without naming it with new.
  public static UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory(module, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  // The parameter order here is api, store, interactor, user. It is forwarded unchanged to the
  // module method.
  public static ViewModel provideUserActivityStreamViewModel$canvass_release(
      UserProfileModule instance, UserProfileApi userProfileApi, AuthorStore authorStore,
      StreamInteractor streamInteractor, CanvassUser canvassUser) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserActivityStreamViewModel$canvass_release(userProfileApi, authorStore, streamInteractor, canvassUser));
  }
}
