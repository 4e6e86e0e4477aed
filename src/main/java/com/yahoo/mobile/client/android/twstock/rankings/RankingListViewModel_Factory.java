/*
 * Builds RankingListViewModel from a SavedStateHandle and a RankingListRepository, both taken from
 * providers held by the factory. The get method asks each provider for a value at call time and
 * passes them in a fixed order to newInstance, which calls the constructor. Whether values are
 * reused depends on how the providers are scoped, not on this factory.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RankingListViewModel_Factory implements Factory<RankingListViewModel> {
  // Queried on every get call, so each ViewModel receives whatever handle the provider returns at
  // that moment.
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<RankingListRepository> repositoryProvider;

  public RankingListViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<RankingListRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RankingListViewModel get() {
    // The handle is requested before the repository; both are resolved anew on each call.
    return newInstance(handleProvider.get(), repositoryProvider.get());
  }

  public static RankingListViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<RankingListRepository> repositoryProvider) {
    return new RankingListViewModel_Factory(handleProvider, repositoryProvider);
  }

  // The argument order must match the RankingListViewModel constructor: the handle first, then the
  // repository.
  public static RankingListViewModel newInstance(SavedStateHandle handle,
      RankingListRepository repository) {
    return new RankingListViewModel(handle, repository);
  }
}
