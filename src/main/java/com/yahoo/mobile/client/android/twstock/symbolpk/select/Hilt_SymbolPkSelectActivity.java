/*
 * Gives SymbolPkSelectActivity, its subclass, dependency injection. A context-available listener
 * added in the constructor runs inject once, during the framework's onCreate. generatedComponent
 * and the saved-state holder come from one ActivityComponentManager, created on first use under a
 * lock. The holder is tied to the activity's creation extras in onCreate and released in
 * onDestroy.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SymbolPkSelectActivity extends com.yahoo.mobile.client.android.twstock.StockBaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Built lazily by componentManager. volatile lets the double-checked lock hand a fully
   * constructed manager to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Once true, inject returns without calling the injector again.
   */
  private boolean injected = false;

  /**
   * The constructor is package-private, so only classes in this package can extend it. Registering
   * the listener here, ahead of any lifecycle callback, ensures injection happens when the context
   * first becomes available.
   */
  Hilt_SymbolPkSelectActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // Runs only when the application is itself a component manager. Otherwise
    // savedStateHandleHolder remains null and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // When the holder reports invalid, this activity's default view-model creation extras are
      // set on it.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The framework's default factory is passed to Hilt's activity factory as the fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag is set before the injector call. The cast expects the component to implement
    // SymbolPkSelectActivity_GeneratedInjector and this object to be a SymbolPkSelectActivity.
    if (!injected) {
      injected = true;
      ((SymbolPkSelectActivity_GeneratedInjector) generatedComponent()).injectSymbolPkSelectActivity(UnsafeCasts.<SymbolPkSelectActivity>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Follows super.onCreate, the call in which the context listener triggers injection.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // The inner null check under the lock stops two racing threads from each creating a manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
