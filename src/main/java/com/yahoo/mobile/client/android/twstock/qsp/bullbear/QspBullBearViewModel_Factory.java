/*
 * Creates QspBullBearViewModel from two providers stored at construction, one for the
 * SavedStateHandle and one for BullBearRepository. get resolves both on every call and hands them
 * to newInstance, which calls the constructor. The repository provider's scope decides whether
 * view models share a repository.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * No scope name is recorded, so this factory adds no caching; every get yields a new view model.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QspBullBearViewModel_Factory implements Factory<QspBullBearViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<BullBearRepository> repositoryProvider;

  public QspBullBearViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<BullBearRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QspBullBearViewModel get() {
    // The handle is resolved before the repository, matching the constructor's parameter order.
    return newInstance(handleProvider.get(), repositoryProvider.get());
  }

  public static QspBullBearViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<BullBearRepository> repositoryProvider) {
    return new QspBullBearViewModel_Factory(handleProvider, repositoryProvider);
  }

  /**
   * Lets callers build the view model directly from ready values, with no providers involved.
   */
  public static QspBullBearViewModel newInstance(SavedStateHandle handle,
      BullBearRepository repository) {
    return new QspBullBearViewModel(handle, repository);
  }
}
