/*
 * Supplies AuthorStore instances for dependency injection; one shared factory object hands out a
 * new AuthorStore on each get call.
 */
package com.yahoo.canvass.stream.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AuthorStore_Factory implements Factory<AuthorStore> {
  @Override
  public AuthorStore get() {
    return newInstance();
  }

  public static AuthorStore_Factory create() {
    // The nested holder class is initialized on first access, so the shared factory is created
    // once, lazily.
    return AuthorStoreHolder.instance;
  }

  public static AuthorStore newInstance() {
    return new AuthorStore();
  }

  private static final class AuthorStoreHolder {
    private static final AuthorStore_Factory instance = new AuthorStore_Factory();
  }
}
