/*
 * Builds RankingViewModel instances; the constructor takes no arguments, so a single shared
 * factory serves all requests. Each get call still yields a new ViewModel instance.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RankingViewModel_Factory implements Factory<RankingViewModel> {
  @Override
  public RankingViewModel get() {
    return newInstance();
  }

  public static RankingViewModel_Factory create() {
    // Always returns the same stateless factory object.
    return InstanceHolder.INSTANCE;
  }

  public static RankingViewModel newInstance() {
    return new RankingViewModel();
  }

  // Creates the singleton lazily and thread-safely on first access, through class initialization.
  private static final class InstanceHolder {
    static final RankingViewModel_Factory INSTANCE = new RankingViewModel_Factory();
  }
}
