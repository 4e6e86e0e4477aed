/*
 * Supplies NetworkLoggingInterceptor objects through one shared factory. create() returns the
 * factory that InstanceHolder holds. The JVM creates that factory on first use of the nested
 * class. get() delegates to newInstance(), so each call yields a new interceptor.
 */
package com.yahoo.canvass.common.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class NetworkLoggingInterceptor_Factory implements Factory<NetworkLoggingInterceptor> {

  @Override
  public NetworkLoggingInterceptor get() {
    return newInstance();
  }

  public static NetworkLoggingInterceptor_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static NetworkLoggingInterceptor newInstance() {
    return new NetworkLoggingInterceptor();
  }

  private static final class InstanceHolder {
    private static final NetworkLoggingInterceptor_Factory INSTANCE = new NetworkLoggingInterceptor_Factory();

    static NetworkLoggingInterceptor_Factory getInstance() {
      return INSTANCE;
    }
  }
}
