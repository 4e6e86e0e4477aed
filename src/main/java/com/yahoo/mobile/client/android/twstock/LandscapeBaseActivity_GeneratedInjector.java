package com.yahoo.mobile.client.android.twstock;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LandscapeBaseActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LandscapeBaseActivity_GeneratedInjector {
  /**
   * Hilt_LandscapeBaseActivity's inject() casts its component to this type and calls this once.
   */
  void injectLandscapeBaseActivity(LandscapeBaseActivity landscapeBaseActivity);
}
