/*
 * Gives a UserProfileFragment its two dependencies: a UserAuthenticationListener for the field
 * inherited from BaseUserProfileFragment and a ViewModelProvider.Factory for its own field.
 * create(...) and the constructor are equivalent ways to bind the providers, and injectMembers
 * pulls one value from each.
 */
package com.yahoo.canvass.userprofile.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class UserProfileFragment_MembersInjector implements MembersInjector<UserProfileFragment> {
  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  /**
   * Queried anew on each injectMembers call; nothing here caches the returned factory.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public UserProfileFragment_MembersInjector(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<UserProfileFragment> create(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new UserProfileFragment_MembersInjector(userAuthenticationListenerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(UserProfileFragment instance) {
    // The base class field is written first through the shared setter in
    // BaseUserProfileFragment_MembersInjector, then the fragment's own field.
    BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment.viewModelFactory")
  public static void injectViewModelFactory(UserProfileFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Stores the factory without a null check.
    instance.viewModelFactory = viewModelFactory;
  }
}
