/*
 * Provides TypedMessageCache objects through a single lazily built factory. create() always
 * returns that same factory. get() and newInstance() each construct a new cache per call. The
 * Singleton scope listed in @ScopeMetadata is left to the code that holds the factory.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class TypedMessageCache_Factory implements Factory<TypedMessageCache> {
  @Override
  public TypedMessageCache get() {
    return newInstance();
  }

  public static TypedMessageCache_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static TypedMessageCache newInstance() {
    return new TypedMessageCache();
  }

  private static final class InstanceHolder {
    private static final TypedMessageCache_Factory INSTANCE = new TypedMessageCache_Factory();

    static TypedMessageCache_Factory getInstance() {
      return INSTANCE;
    }
  }
}
