/*
 * Wires Hilt dependency injection into OptionTableActivity. The constructor registers a listener
 * so that inject() runs once the activity's context becomes available. inject() gets the activity
 * component from a lazily built ActivityComponentManager and uses it to fill the activity's
 * injected members. onCreate links the saved-state holder when the application hosts a component,
 * and onDestroy clears it. View models requested through the default factory are routed through
 * Hilt's activity factory.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.twstock.StockBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OptionTableActivity extends StockBaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked locking in componentManager() never lets a thread see a
   * partly built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures injection happens at most once, even if inject() is called again. It is not
   * synchronized, so it relies on calls coming from the thread that creates the activity.
   */
  private boolean injected = false;

  Hilt_OptionTableActivity() {
    // Registered in the constructor because the listener has to be in place before the context is
    // attached, or the injection call would be missed.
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
    // Skipped when the Application does not hold a component. savedStateHandleHolder then stays
    // null, which is why onDestroy checks for null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder has no creation extras yet, so it is filled from this activity's default
      // view model creation extras.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder
            .setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Override this method if you need to manually provide the component.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory, so that Hilt view models come from the component and other
    // view models still fall back to the default factory.
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the component call, so a reentrant inject() does nothing rather
      // than injecting twice.
      injected = true;
      ((OptionTableActivity_GeneratedInjector) generatedComponent()).injectOptionTableActivity(UnsafeCasts.<OptionTableActivity>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
    // The first check skips the lock on the common path. The second check, inside the lock, stops
    // two threads from each creating a manager.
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
