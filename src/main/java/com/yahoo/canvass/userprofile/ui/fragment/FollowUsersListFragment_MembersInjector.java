/*
 * Fills the two injected fields of a FollowUsersListFragment: the listener it inherits from
 * BaseUserProfileFragment and its own ViewModelProvider.Factory. Both values come from providers
 * stored at construction, and create(...) is a static shortcut to the constructor.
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
public final class FollowUsersListFragment_MembersInjector implements MembersInjector<FollowUsersListFragment> {
  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public FollowUsersListFragment_MembersInjector(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FollowUsersListFragment> create(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new FollowUsersListFragment_MembersInjector(userAuthenticationListenerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FollowUsersListFragment instance) {
    // Delegates the inherited field to the base fragment's setter, so that assignment lives in one
    // place; it runs before the fragment's own field is set.
    BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
    // Each call asks the provider again, so injecting two fragments makes two get() calls on each
    // provider.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment.viewModelFactory")
  public static void injectViewModelFactory(FollowUsersListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Direct assignment, so a null from the provider is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
