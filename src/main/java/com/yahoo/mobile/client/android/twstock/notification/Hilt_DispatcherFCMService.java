/*
 * Base for DispatcherFCMService, a Firebase messaging service, that injects its members in
 * onCreate. inject() gets the service component from a lazily built ServiceComponentManager, casts
 * it to DispatcherFCMService_GeneratedInjector and fills the fields. The injected flag keeps this
 * from running twice.
 */
package com.yahoo.mobile.client.android.twstock.notification;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DispatcherFCMService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile for the double-checked locking in componentManager().
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_DispatcherFCMService() {
  }

  /**
   * Override this method if you need to manually provide the component.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DispatcherFCMService_GeneratedInjector) generatedComponent()).injectDispatcherFCMService(UnsafeCasts.<DispatcherFCMService>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so the fields are already set when the Firebase
    // service's own creation and any subclass code after super run.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Same double-checked locking as in the activity: the lock is taken only while the manager is
    // still null.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
