/*
 * Entry point in the activity component; Hilt_HoldingsActivity casts its component to this
 * interface and calls injectHoldingsActivity to fill the activity's injected members.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HoldingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HoldingsActivity_GeneratedInjector {
  void injectHoldingsActivity(HoldingsActivity holdingsActivity);
}
