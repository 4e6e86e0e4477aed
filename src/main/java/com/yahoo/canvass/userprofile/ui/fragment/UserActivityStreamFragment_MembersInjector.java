/*
 * Injects a UserActivityStreamFragment with the UserAuthenticationListener declared on
 * BaseUserProfileFragment and the ViewModelProvider.Factory declared on the fragment itself. The
 * two providers are passed to the constructor or to create(...), kept in final fields, and read
 * once per injectMembers call.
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
public final class UserActivityStreamFragment_MembersInjector implements MembersInjector<UserActivityStreamFragment> {
  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public UserActivityStreamFragment_MembersInjector(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<UserActivityStreamFragment> create(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new UserActivityStreamFragment_MembersInjector(userAuthenticationListenerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(UserActivityStreamFragment instance) {
    // Uses the base injector's public static setter instead of its own, so the inherited field is
    // written the same way as in the other fragment injectors here: the superclass field first,
    // then the subclass field.
    BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment.viewModelFactory")
  public static void injectViewModelFactory(UserActivityStreamFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // No check on the value: whatever the provider returned, including null, lands in the field,
    // which must be accessible from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
