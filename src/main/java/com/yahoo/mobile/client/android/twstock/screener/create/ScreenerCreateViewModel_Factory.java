/*
 * Builds ScreenerCreateViewModel from a SavedStateHandle, a ScreenerRepository and a
 * ScreenerCriteriaManager, each taken from its own Provider. create wraps the three providers in a
 * new factory. get resolves all three and passes them to newInstance in constructor order. No
 * scope is recorded, so every get yields a new view model, while sharing of the repository or
 * criteria manager depends on how their providers are scoped.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository;
import com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ScreenerCreateViewModel_Factory implements Factory<ScreenerCreateViewModel> {
  /**
   * Held as a Provider so the handle is looked up on each get rather than fixed when the factory
   * is created.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<ScreenerRepository> screenerRepositoryProvider;

  private final Provider<ScreenerCriteriaManager> screenerCriteriaManagerProvider;

  public ScreenerCreateViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<ScreenerRepository> screenerRepositoryProvider,
      Provider<ScreenerCriteriaManager> screenerCriteriaManagerProvider) {
    this.handleProvider = handleProvider;
    this.screenerRepositoryProvider = screenerRepositoryProvider;
    this.screenerCriteriaManagerProvider = screenerCriteriaManagerProvider;
  }

  @Override
  public ScreenerCreateViewModel get() {
    // Providers are resolved left to right on each call. A provider that throws stops construction
    // before any view model exists.
    return newInstance(handleProvider.get(), screenerRepositoryProvider.get(), screenerCriteriaManagerProvider.get());
  }

  public static ScreenerCreateViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<ScreenerRepository> screenerRepositoryProvider,
      Provider<ScreenerCriteriaManager> screenerCriteriaManagerProvider) {
    return new ScreenerCreateViewModel_Factory(handleProvider, screenerRepositoryProvider, screenerCriteriaManagerProvider);
  }

  public static ScreenerCreateViewModel newInstance(SavedStateHandle handle,
      ScreenerRepository screenerRepository, ScreenerCriteriaManager screenerCriteriaManager) {
    return new ScreenerCreateViewModel(handle, screenerRepository, screenerCriteriaManager);
  }
}
