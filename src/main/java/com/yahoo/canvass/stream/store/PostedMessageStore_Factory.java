/*
 * Supplies PostedMessageStore instances for dependency injection; one lazily created factory
 * object is shared, and each get call constructs a new store.
 */
package com.yahoo.canvass.stream.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class PostedMessageStore_Factory implements Factory<PostedMessageStore> {
  @Override
  public PostedMessageStore get() {
    return newInstance();
  }

  public static PostedMessageStore_Factory create() {
    // The JVM initializes the nested holder class on first use, so the shared factory is created
    // exactly once without explicit locking.
    return PostedMessageStoreHolder.instance;
  }

  public static PostedMessageStore newInstance() {
    return new PostedMessageStore();
  }

  private static final class PostedMessageStoreHolder {
    private static final PostedMessageStore_Factory instance = new PostedMessageStore_Factory();
  }
}
