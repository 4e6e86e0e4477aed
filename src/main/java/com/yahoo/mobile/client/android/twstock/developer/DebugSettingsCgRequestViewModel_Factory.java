/*
 * Supplies DebugSettingsCgRequestViewModel objects to Dagger: get delegates to newInstance, which
 * calls the no-argument constructor, so every request yields a new view model while the factory
 * itself is shared.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DebugSettingsCgRequestViewModel_Factory implements Factory<DebugSettingsCgRequestViewModel> {
  @Override
  public DebugSettingsCgRequestViewModel get() {
    return newInstance();
  }

  public static DebugSettingsCgRequestViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DebugSettingsCgRequestViewModel newInstance() {
    return new DebugSettingsCgRequestViewModel();
  }

  /**
   * The holder class creates the single shared factory only when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final DebugSettingsCgRequestViewModel_Factory INSTANCE = new DebugSettingsCgRequestViewModel_Factory();
  }
}
