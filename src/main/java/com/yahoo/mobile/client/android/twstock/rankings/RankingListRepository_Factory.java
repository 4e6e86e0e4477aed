/*
 * Builds RankingListRepository instances for the dependency graph; the repository's constructor
 * takes no arguments, so one shared factory serves every request. The scope metadata records that
 * the repository is ViewModel-scoped, so the component, not this factory, decides whether
 * instances are reused.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RankingListRepository_Factory implements Factory<RankingListRepository> {
  @Override
  public RankingListRepository get() {
    return newInstance();
  }

  public static RankingListRepository_Factory create() {
    // Every call returns the same factory object, which holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static RankingListRepository newInstance() {
    // Creates a fresh repository on each call.
    return new RankingListRepository();
  }

  // Creates the singleton lazily and thread-safely on first access, through class initialization.
  private static final class InstanceHolder {
    static final RankingListRepository_Factory INSTANCE = new RankingListRepository_Factory();
  }
}
