/*
 * Creates TrendingTagsStore objects for Dagger. The store takes no dependencies, so get simply
 * calls the no-argument constructor and returns a new store on each call.
 */
package com.yahoo.canvass.widget.trendingtags.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class TrendingTagsStore_Factory implements Factory<TrendingTagsStore> {
  @Override
  public TrendingTagsStore get() {
    return newInstance();
  }

  public static TrendingTagsStore_Factory create() {
    // Every call returns the same factory, which InstanceHolder builds the first time that holder
    // class is used.
    return InstanceHolder.INSTANCE;
  }

  public static TrendingTagsStore newInstance() {
    return new TrendingTagsStore();
  }

  private static final class InstanceHolder {
    private static final TrendingTagsStore_Factory INSTANCE = new TrendingTagsStore_Factory();
  }
}
