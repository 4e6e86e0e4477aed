/*
 * Builds DebugSettingsUserProfileViewModel instances, each from a Context taken from the stored
 * provider. The class's qualifier metadata names Hilt's ApplicationContext, the qualifier on that
 * Context dependency. The static create() and newInstance() build the factory or the view model
 * without going through get().
 */
package com.yahoo.mobile.client.android.twstock.developer;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class DebugSettingsUserProfileViewModel_Factory implements Factory<DebugSettingsUserProfileViewModel> {
  private final Provider<Context> contextProvider;

  public DebugSettingsUserProfileViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugSettingsUserProfileViewModel get() {
    // A Context is requested from the provider on every call, and the view model is never cached,
    // so each get() returns a new one.
    return newInstance(contextProvider.get());
  }

  public static DebugSettingsUserProfileViewModel_Factory create(
      Provider<Context> contextProvider) {
    return new DebugSettingsUserProfileViewModel_Factory(contextProvider);
  }

  public static DebugSettingsUserProfileViewModel newInstance(Context context) {
    return new DebugSettingsUserProfileViewModel(context);
  }
}
