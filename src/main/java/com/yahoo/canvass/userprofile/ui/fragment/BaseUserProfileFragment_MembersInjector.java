/*
 * Sets the userAuthenticationListener field of a BaseUserProfileFragment from a Provider held
 * since construction, as a Dagger MembersInjector. The static setter is public, so the injectors
 * of subclass fragments in this package reuse it for the inherited field.
 */
package com.yahoo.canvass.userprofile.ui.fragment;

import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class BaseUserProfileFragment_MembersInjector implements MembersInjector<BaseUserProfileFragment> {
  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  public BaseUserProfileFragment_MembersInjector(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
  }

  public static MembersInjector<BaseUserProfileFragment> create(
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    return new BaseUserProfileFragment_MembersInjector(userAuthenticationListenerProvider);
  }

  @Override
  public void injectMembers(BaseUserProfileFragment instance) {
    // Calls get() on every injection rather than caching the result, so which listener each
    // fragment receives depends on how the provider is bound.
    injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.userprofile.ui.fragment.BaseUserProfileFragment.userAuthenticationListener")
  public static void injectUserAuthenticationListener(BaseUserProfileFragment instance,
      UserAuthenticationListener userAuthenticationListener) {
    // Plain field write with no null check; the field must be visible to this package for this
    // line to compile.
    instance.userAuthenticationListener = userAuthenticationListener;
  }
}
