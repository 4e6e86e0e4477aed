/*
 * Supplies CanvassUser objects through Dagger's Factory interface. Each get() call builds a new
 * object with the no-argument constructor, so this class keeps no instance; any reuse has to come
 * from whoever holds the factory.
 */
package com.yahoo.canvass.stream.data.entity.user;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CanvassUser_Factory implements Factory<CanvassUser> {
  @Override
  public CanvassUser get() {
    return newInstance();
  }

  public static CanvassUser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CanvassUser newInstance() {
    return new CanvassUser();
  }

  // The holder class creates the one shared factory the first time create() touches it, and JVM
  // class initialization makes that happen only once.
  private static final class InstanceHolder {
    private static final CanvassUser_Factory INSTANCE = new CanvassUser_Factory();
  }
}
