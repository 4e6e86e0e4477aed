package com.yahoo.mobile.client.android.twstock;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MainActivityV2.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivityV2_GeneratedInjector {
  /**
   * Hilt_MainActivityV2's inject() casts its component to this type and calls this once.
   */
  void injectMainActivityV2(MainActivityV2 mainActivityV2);
}
