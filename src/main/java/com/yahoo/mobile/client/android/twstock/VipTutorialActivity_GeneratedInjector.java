package com.yahoo.mobile.client.android.twstock;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VipTutorialActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VipTutorialActivity_GeneratedInjector {
  /**
   * Hilt_VipTutorialActivity's inject() casts its component to this type and calls this once.
   */
  void injectVipTutorialActivity(VipTutorialActivity vipTutorialActivity);
}
