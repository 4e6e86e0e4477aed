/*
 * Entry point in Hilt's ActivityComponent; Hilt_DeveloperSettingsActivity casts its component to
 * this interface and calls the method to inject DeveloperSettingsActivity.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeveloperSettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeveloperSettingsActivity_GeneratedInjector {
  void injectDeveloperSettingsActivity(DeveloperSettingsActivity developerSettingsActivity);
}
