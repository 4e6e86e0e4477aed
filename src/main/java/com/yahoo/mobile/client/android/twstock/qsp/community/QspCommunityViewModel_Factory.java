/*
 * Creates QspCommunityViewModel instances from three providers: a SavedStateHandle, a
 * CommunityRepository and a StockPreferenceManager. get() reads all three in constructor order and
 * forwards them to newInstance, which calls the constructor. No scope is recorded, so every get()
 * returns a new ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import androidx.lifecycle.SavedStateHandle;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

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
public final class QspCommunityViewModel_Factory implements Factory<QspCommunityViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  // CommunityRepository also takes a StockPreferenceManager. The ViewModel and its repository can
  // therefore end up holding preference managers from the same binding.
  private final Provider<CommunityRepository> repositoryProvider;

  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public QspCommunityViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<CommunityRepository> repositoryProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public QspCommunityViewModel get() {
    // The handle must be obtainable from handleProvider at this point. This factory neither
    // creates the handle nor checks it for null.
    return newInstance(handleProvider.get(), repositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static QspCommunityViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<CommunityRepository> repositoryProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new QspCommunityViewModel_Factory(handleProvider, repositoryProvider, preferenceManagerProvider);
  }

  public static QspCommunityViewModel newInstance(SavedStateHandle handle,
      CommunityRepository repository, StockPreferenceManager preferenceManager) {
    return new QspCommunityViewModel(handle, repository, preferenceManager);
  }
}
