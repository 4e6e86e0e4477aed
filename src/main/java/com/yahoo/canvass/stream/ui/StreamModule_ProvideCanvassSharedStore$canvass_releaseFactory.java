/*
 * Supplies the CanvassSharedStore binding by delegating to StreamModule. Both get() and the static
 * helper end in the module method. The helper rejects a null result through
 * checkNotNullFromProvides, which throws a NullPointerException instead of passing null on.
 */
package com.yahoo.canvass.stream.ui;

import com.yahoo.canvass.stream.store.CanvassSharedStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Marked with singleton scope. The component wraps this factory in DoubleCheck, so the module
 * method runs once per component.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class StreamModule_ProvideCanvassSharedStore$canvass_releaseFactory implements Factory<CanvassSharedStore> {
  private final StreamModule module;

  public StreamModule_ProvideCanvassSharedStore$canvass_releaseFactory(StreamModule module) {
    this.module = module;
  }

  @Override
  public CanvassSharedStore get() {
    return provideCanvassSharedStore$canvass_release(module);
  }

  public static StreamModule_ProvideCanvassSharedStore$canvass_releaseFactory create(StreamModule module) {
    return new StreamModule_ProvideCanvassSharedStore$canvass_releaseFactory(module);
  }

  public static CanvassSharedStore provideCanvassSharedStore$canvass_release(StreamModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideCanvassSharedStore$canvass_release());
  }
}
