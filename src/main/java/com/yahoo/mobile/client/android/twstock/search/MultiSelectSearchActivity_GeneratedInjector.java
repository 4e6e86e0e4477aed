/*
 * Declares the Hilt entry point, installed in the activity component, whose method fills
 * MultiSelectSearchActivity's injected members. Hilt_MultiSelectSearchActivity.inject casts the
 * component to this interface to call it.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MultiSelectSearchActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MultiSelectSearchActivity_GeneratedInjector {
  void injectMultiSelectSearchActivity(MultiSelectSearchActivity multiSelectSearchActivity);
}
