/*
 * Entry point installed in the activity component. Hilt_SymbolPkActivity casts its component to
 * this type and calls its single method to inject a SymbolPkActivity.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SymbolPkActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SymbolPkActivity_GeneratedInjector {
  void injectSymbolPkActivity(SymbolPkActivity symbolPkActivity);
}
