/*
 * Declares the entry point, installed in the activity component, that the base activity casts its
 * component to. Hilt_SymbolPkHistoryActivity.inject() calls injectSymbolPkHistoryActivity on it to
 * fill in SymbolPkHistoryActivity's dependencies.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SymbolPkHistoryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SymbolPkHistoryActivity_GeneratedInjector {
  void injectSymbolPkHistoryActivity(SymbolPkHistoryActivity symbolPkHistoryActivity);
}
