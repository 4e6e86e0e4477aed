/*
 * Supplies GzipRequestInterceptor objects through one shared factory. create() returns the single
 * factory held by InstanceHolder, while get() and newInstance() build a new interceptor on every
 * call, because nothing in this class keeps the result.
 */
package com.yahoo.canvass.common.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GzipRequestInterceptor_Factory implements Factory<GzipRequestInterceptor> {
  @Override
  public GzipRequestInterceptor get() {
    return newInstance();
  }

  public static GzipRequestInterceptor_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static GzipRequestInterceptor newInstance() {
    return new GzipRequestInterceptor();
  }

  /**
   * Java class initialization builds INSTANCE once, on the first create() call, without explicit
   * locking.
   */
  private static final class InstanceHolder {
    private static final GzipRequestInterceptor_Factory INSTANCE = new GzipRequestInterceptor_Factory();

    static GzipRequestInterceptor_Factory getInstance() {
      return INSTANCE;
    }
  }
}
