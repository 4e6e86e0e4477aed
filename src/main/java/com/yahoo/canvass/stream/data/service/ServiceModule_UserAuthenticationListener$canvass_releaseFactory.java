/*
 * Supplies the UserAuthenticationListener binding for Dagger by delegating to ServiceModule's
 * userAuthenticationListener method.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_UserAuthenticationListener$canvass_releaseFactory implements Factory<UserAuthenticationListener> {
  private final ServiceModule module;

  public ServiceModule_UserAuthenticationListener$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public UserAuthenticationListener get() {
    // Delegates to the static helper with the module held since construction. Each call asks the
    // module again.
    return userAuthenticationListener$canvass_release(module);
  }

  public static ServiceModule_UserAuthenticationListener$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_UserAuthenticationListener$canvass_releaseFactory(module);
  }

  public static UserAuthenticationListener userAuthenticationListener$canvass_release(
      ServiceModule instance) {
    // No null check is applied, so whatever the module returns, null included, is handed to the
    // injection site unchanged.
    return instance.userAuthenticationListener$canvass_release();
  }
}
