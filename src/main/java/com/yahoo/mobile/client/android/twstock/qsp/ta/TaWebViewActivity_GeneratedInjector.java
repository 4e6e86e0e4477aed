/*
 * Entry point installed in the activity component. Hilt_TaWebViewActivity.inject casts the
 * activity's component to this interface and calls injectTaWebViewActivity to fill the activity's
 * injected fields.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaWebViewActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaWebViewActivity_GeneratedInjector {
  void injectTaWebViewActivity(TaWebViewActivity taWebViewActivity);
}
