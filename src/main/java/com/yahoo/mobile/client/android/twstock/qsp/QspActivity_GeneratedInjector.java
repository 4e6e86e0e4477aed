/*
 * Activity-component entry point through which Hilt_QspActivity injects a QspActivity by calling
 * injectQspActivity on its component.
 */
package com.yahoo.mobile.client.android.twstock.qsp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QspActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface QspActivity_GeneratedInjector {
  void injectQspActivity(QspActivity qspActivity);
}
