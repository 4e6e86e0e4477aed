/*
 * Dagger factory for MultipleSearchStatusUseCase, which has no dependencies, so every get() simply
 * calls the no-argument constructor.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class MultipleSearchStatusUseCase_Factory implements Factory<MultipleSearchStatusUseCase> {
  @Override
  public MultipleSearchStatusUseCase get() {
    return newInstance();
  }

  public static MultipleSearchStatusUseCase_Factory create() {
    // Returns one shared factory, created lazily by the JVM when InstanceHolder is first loaded,
    // so no locking is needed.
    return InstanceHolder.INSTANCE;
  }

  public static MultipleSearchStatusUseCase newInstance() {
    // Builds a new use case on every call; only the factory is shared.
    return new MultipleSearchStatusUseCase();
  }

  private static final class InstanceHolder {
    static final MultipleSearchStatusUseCase_Factory INSTANCE = new MultipleSearchStatusUseCase_Factory();
  }
}
