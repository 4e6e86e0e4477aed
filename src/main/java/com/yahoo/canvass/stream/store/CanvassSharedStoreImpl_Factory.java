/*
 * Builds CanvassSharedStoreImpl objects for dependency injection, taking the Android Context from
 * a supplied provider when each store is requested rather than when the factory is made.
 */
package com.yahoo.canvass.stream.store;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CanvassSharedStoreImpl_Factory implements Factory<CanvassSharedStoreImpl> {
  private final Provider<Context> contextProvider;

  public CanvassSharedStoreImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CanvassSharedStoreImpl get() {
    // The Context is fetched from the provider on every get, so each call yields a new store bound
    // to whatever Context the provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static CanvassSharedStoreImpl_Factory create(Provider<Context> contextProvider) {
    return new CanvassSharedStoreImpl_Factory(contextProvider);
  }

  public static CanvassSharedStoreImpl newInstance(Context context) {
    return new CanvassSharedStoreImpl(context);
  }
}
