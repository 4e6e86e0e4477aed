/*
 * Supplies CombineSearchItemsUseCase objects to Dagger through one shared factory. create returns
 * the single instance held in InstanceHolder. get builds a fresh use case on every call through
 * newInstance, which calls the no-argument constructor.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class CombineSearchItemsUseCase_Factory implements Factory<CombineSearchItemsUseCase> {
  @Override
  public CombineSearchItemsUseCase get() {
    return newInstance();
  }

  public static CombineSearchItemsUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CombineSearchItemsUseCase newInstance() {
    return new CombineSearchItemsUseCase();
  }

  /**
   * The holder class gives lazy, once-only creation of the shared factory.
   */
  private static final class InstanceHolder {
    private static final CombineSearchItemsUseCase_Factory INSTANCE = new CombineSearchItemsUseCase_Factory();
  }
}
