/*
 * Factory for IndustryChainRepository, which has no dependencies. create() returns one shared
 * factory kept in a lazily loaded holder class, while get() constructs a new repository each time.
 * The scope metadata records the view-model scope, and this class does not enforce it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class IndustryChainRepository_Factory implements Factory<IndustryChainRepository> {
  @Override
  public IndustryChainRepository get() {
    return newInstance();
  }

  public static IndustryChainRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IndustryChainRepository newInstance() {
    return new IndustryChainRepository();
  }

  private static final class InstanceHolder {
    private static final IndustryChainRepository_Factory INSTANCE = new IndustryChainRepository_Factory();
  }
}
