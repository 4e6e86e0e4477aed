/*
 * Entry-point interface installed in the service component. Hilt_DispatcherFCMService casts its
 * component to this type to fill the injected members of DispatcherFCMService.
 */
package com.yahoo.mobile.client.android.twstock.notification;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DispatcherFCMService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface DispatcherFCMService_GeneratedInjector {
  void injectDispatcherFCMService(DispatcherFCMService dispatcherFCMService);
}
