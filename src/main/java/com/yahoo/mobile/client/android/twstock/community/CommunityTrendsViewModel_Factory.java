/*
 * Creates CommunityTrendsViewModel instances from a SavedStateHandle and a CommunityRepository.
 * No scope is recorded, so every get() returns a new ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.community;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommunityTrendsViewModel_Factory implements Factory<CommunityTrendsViewModel> {
  // The field stores providers rather than values, so each get() asks them again.
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<CommunityRepository> repositoryProvider;

  public CommunityTrendsViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<CommunityRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  // Each call pulls a handle and a repository from the providers and builds a new ViewModel;
  // nothing is cached here.
  @Override
  public CommunityTrendsViewModel get() {
    return newInstance(handleProvider.get(), repositoryProvider.get());
  }

  // create only wraps the two providers; no provider is called until get() runs.
  public static CommunityTrendsViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<CommunityRepository> repositoryProvider) {
    return new CommunityTrendsViewModel_Factory(handleProvider, repositoryProvider);
  }

  // Builds the ViewModel straight from arguments the caller already holds, without going through
  // any provider.
  public static CommunityTrendsViewModel newInstance(SavedStateHandle handle,
      CommunityRepository repository) {
    return new CommunityTrendsViewModel(handle, repository);
  }
}
