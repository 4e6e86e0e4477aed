/*
 * Provides CanvassCache objects through one shared factory returned by create(). get() calls
 * newInstance() and so builds a new cache each time. The Singleton scope recorded in
 * @ScopeMetadata is not applied inside this class.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class CanvassCache_Factory implements Factory<CanvassCache> {
  @Override
  public CanvassCache get() {
    return newInstance();
  }

  public static CanvassCache_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static CanvassCache newInstance() {
    return new CanvassCache();
  }

  private static final class InstanceHolder {
    private static final CanvassCache_Factory INSTANCE = new CanvassCache_Factory();

    static CanvassCache_Factory getInstance() {
      return INSTANCE;
    }
  }
}
