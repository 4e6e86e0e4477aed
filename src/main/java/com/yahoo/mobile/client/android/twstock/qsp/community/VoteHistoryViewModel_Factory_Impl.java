/*
 * Adapts VoteHistoryViewModel_Factory to the VoteHistoryViewModel.Factory interface, so callers
 * supply only the YSSymbol and the delegate fills in the repository. Both static methods wrap one
 * new adapter in an InstanceFactory, which returns that same adapter on every get(). The two
 * methods differ only in the Provider type they return.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VoteHistoryViewModel_Factory_Impl implements VoteHistoryViewModel.Factory {
  private final VoteHistoryViewModel_Factory delegateFactory;

  // Package-private; code outside this package obtains instances through the static methods below.
  VoteHistoryViewModel_Factory_Impl(VoteHistoryViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public VoteHistoryViewModel create(YSSymbol symbol) {
    return delegateFactory.get(symbol);
  }

  public static Provider<VoteHistoryViewModel.Factory> createFactoryProvider(
      VoteHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new VoteHistoryViewModel_Factory_Impl(delegateFactory));
  }

  public static javax.inject.Provider<VoteHistoryViewModel.Factory> create(
      VoteHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new VoteHistoryViewModel_Factory_Impl(delegateFactory));
  }
}
