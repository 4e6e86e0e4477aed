/*
 * Entry point installed in the activity component. The Hilt base activity casts its component to
 * this interface and calls injectIntlTendencyActivity on it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IntlTendencyActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IntlTendencyActivity_GeneratedInjector {
  void injectIntlTendencyActivity(IntlTendencyActivity intlTendencyActivity);
}
