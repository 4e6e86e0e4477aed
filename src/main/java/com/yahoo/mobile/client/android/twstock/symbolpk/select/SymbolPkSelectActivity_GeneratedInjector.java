/*
 * Activity-component entry point. Hilt_SymbolPkSelectActivity casts its component to this
 * interface and calls its one method to fill a SymbolPkSelectActivity's injected members.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SymbolPkSelectActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SymbolPkSelectActivity_GeneratedInjector {
  void injectSymbolPkSelectActivity(SymbolPkSelectActivity symbolPkSelectActivity);
}
