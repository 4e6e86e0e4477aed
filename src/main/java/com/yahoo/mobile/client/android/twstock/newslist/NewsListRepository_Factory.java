/*
 * Supplies NewsListRepository instances; it takes no dependencies, so the factory is stateless and
 * create always returns the holder's one instance.
 */
package com.yahoo.mobile.client.android.twstock.newslist;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class NewsListRepository_Factory implements Factory<NewsListRepository> {
  @Override
  public NewsListRepository get() {
    return newInstance();
  }

  public static NewsListRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Constructs a new repository per call, get included; nothing is cached here.
   */
  public static NewsListRepository newInstance() {
    return new NewsListRepository();
  }

  private static final class InstanceHolder {
    static final NewsListRepository_Factory INSTANCE = new NewsListRepository_Factory();
  }
}
