/*
 * Builds UtilityInteractorImpl for Dagger. get creates the object with its no-argument
 * constructor, then sets its canvassApi and canvassUser fields from their providers, so the
 * instance is complete only once get returns. No scope is recorded, so each get builds a fresh
 * instance.
 */
package com.yahoo.canvass.utility.domain.interactor;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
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
public final class UtilityInteractorImpl_Factory implements Factory<UtilityInteractorImpl> {
  private final Provider<CanvassApi> canvassApiProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  public UtilityInteractorImpl_Factory(Provider<CanvassApi> canvassApiProvider,
      Provider<CanvassUser> canvassUserProvider) {
    this.canvassApiProvider = canvassApiProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public UtilityInteractorImpl get() {
    UtilityInteractorImpl instance = newInstance();
    // Each get asks the providers again; whether they hand back shared objects depends on how
    // those bindings are scoped.
    instance.canvassApi = canvassApiProvider.get();
    instance.canvassUser = canvassUserProvider.get();
    return instance;
  }

  public static UtilityInteractorImpl_Factory create(Provider<CanvassApi> canvassApiProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UtilityInteractorImpl_Factory(canvassApiProvider, canvassUserProvider);
  }

  public static UtilityInteractorImpl newInstance() {
    return new UtilityInteractorImpl();
  }
}
