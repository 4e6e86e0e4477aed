/*
 * Provides ReplyCountCache objects through a factory whose only instance lives in InstanceHolder
 * and is created on first access. Every get() returns a new cache, so any sharing under the
 * recorded Singleton scope has to happen in the code that holds this factory.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ReplyCountCache_Factory implements Factory<ReplyCountCache> {
  @Override
  public ReplyCountCache get() {
    return newInstance();
  }

  public static ReplyCountCache_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ReplyCountCache newInstance() {
    return new ReplyCountCache();
  }

  private static final class InstanceHolder {
    private static final ReplyCountCache_Factory INSTANCE = new ReplyCountCache_Factory();

    static ReplyCountCache_Factory getInstance() {
      return INSTANCE;
    }
  }
}
