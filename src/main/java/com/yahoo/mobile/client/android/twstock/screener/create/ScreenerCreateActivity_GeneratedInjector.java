/*
 * Declares the entry point, installed in ActivityComponent, through which
 * Hilt_ScreenerCreateActivity.inject casts its component and fills ScreenerCreateActivity's
 * fields.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ScreenerCreateActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ScreenerCreateActivity_GeneratedInjector {
  void injectScreenerCreateActivity(ScreenerCreateActivity screenerCreateActivity);
}
