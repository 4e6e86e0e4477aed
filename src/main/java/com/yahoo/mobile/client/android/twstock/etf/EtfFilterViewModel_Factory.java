/*
 * Builds EtfFilterViewModel from a saved-state handle, an application context, an
 * EtfFilterRepository and a MemoryCacheManager. The constructor and create() only store the four
 * providers; get() resolves each one at call time and passes the results to newInstance, the
 * single place this factory calls the view model constructor. Nothing is cached here, so every
 * get() returns a new view model.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class EtfFilterViewModel_Factory implements Factory<EtfFilterViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EtfFilterRepository> repositoryProvider;

  private final Provider<MemoryCacheManager> memoryCacheManagerProvider;

  public EtfFilterViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<Context> contextProvider, Provider<EtfFilterRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    this.handleProvider = handleProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.memoryCacheManagerProvider = memoryCacheManagerProvider;
  }

  @Override
  public EtfFilterViewModel get() {
    // Providers are read in the same order as the constructor parameters; if the view model
    // constructor changes, this call, newInstance and the fields must change together.
    return newInstance(handleProvider.get(), contextProvider.get(), repositoryProvider.get(), memoryCacheManagerProvider.get());
  }

  public static EtfFilterViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<Context> contextProvider, Provider<EtfFilterRepository> repositoryProvider,
      Provider<MemoryCacheManager> memoryCacheManagerProvider) {
    return new EtfFilterViewModel_Factory(handleProvider, contextProvider, repositoryProvider, memoryCacheManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved, so code holding real instances can build the
   * view model without Provider wrappers.
   */
  public static EtfFilterViewModel newInstance(SavedStateHandle handle, Context context,
      EtfFilterRepository repository, MemoryCacheManager memoryCacheManager) {
    return new EtfFilterViewModel(handle, context, repository, memoryCacheManager);
  }
}
