/*
 * Declares the entry point, installed in the activity component, through which that component
 * injects fields into a FutureSymbolListActivity; the component implements the single method.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FutureSymbolListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FutureSymbolListActivity_GeneratedInjector {
  void injectFutureSymbolListActivity(FutureSymbolListActivity futureSymbolListActivity);
}
