/*
 * Builds VoteHistoryViewModel instances that need a YSSymbol chosen at call time in addition to an
 * injected CommunityRepository. Unlike the other factories, it does not implement Factory, because
 * get takes the symbol as an argument. VoteHistoryViewModel_Factory_Impl wraps it to expose the
 * VoteHistoryViewModel.Factory interface.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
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
public final class VoteHistoryViewModel_Factory {
  private final Provider<CommunityRepository> repositoryProvider;

  public VoteHistoryViewModel_Factory(Provider<CommunityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public VoteHistoryViewModel get(YSSymbol symbol) {
    // The symbol is passed through unchanged. The repository is fetched from its provider on every
    // call.
    return newInstance(symbol, repositoryProvider.get());
  }

  public static VoteHistoryViewModel_Factory create(
      Provider<CommunityRepository> repositoryProvider) {
    return new VoteHistoryViewModel_Factory(repositoryProvider);
  }

  public static VoteHistoryViewModel newInstance(YSSymbol symbol, CommunityRepository repository) {
    return new VoteHistoryViewModel(symbol, repository);
  }
}
