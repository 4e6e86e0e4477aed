/*
 * Entry-point interface installed in the activity component. Hilt_OptionTableActivity casts its
 * component to this type and calls the single method to fill the injected members of
 * OptionTableActivity.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OptionTableActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OptionTableActivity_GeneratedInjector {
  void injectOptionTableActivity(OptionTableActivity optionTableActivity);
}
