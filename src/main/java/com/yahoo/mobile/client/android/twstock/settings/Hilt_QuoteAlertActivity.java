/*
 * Base class for QuoteAlertActivity that connects it to Hilt's per-activity component. The
 * constructor registers a context-available listener, and field injection runs from it the first
 * time the activity receives a context. A lazily created component manager backs both
 * generatedComponent and the SavedStateHandleHolder. onCreate fetches that holder and onDestroy
 * clears it.
 */
package com.yahoo.mobile.client.android.twstock.settings;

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

/** Generated Hilt-Base class to be subclassed by QuoteAlertActivity. */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public abstract class Hilt_QuoteAlertActivity extends StockBaseActivity implements GeneratedComponentManagerHolder {
  // Volatile so that the unlocked null check in componentManager sees a manager that another
  // thread has fully published.
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Guards inject, so fields are injected only the first time, even if the listener fires again or
  // a subclass calls inject directly.
  private boolean injected = false;

  // Package-private, so only classes in this package, such as QuoteAlertActivity, can extend it.
  Hilt_QuoteAlertActivity() {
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

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager exists, and the
    // inner check stops two racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Protected so a subclass can supply a different manager; componentManager calls it at most
  // once, while holding the lock.
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the platform default factory, so view models listed in Hilt's key set are built by
    // Hilt and other view models fall back to the default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
    // The holder stays null when the application is not a Hilt component holder, so it is cleared
    // only if it was set.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  private void initSavedStateHandleHolder() {
    // The holder is set up only when the application is itself a Hilt component holder; otherwise
    // savedStateHandleHolder remains null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives this activity's default creation extras, from which view models
      // can get their SavedStateHandle.
      if(savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call. The cast holds because
      // QuoteAlertActivity_GeneratedInjector is installed in ActivityComponent, so the activity
      // component implements it.
      injected = true;
      ((QuoteAlertActivity_GeneratedInjector) generatedComponent()).injectQuoteAlertActivity(UnsafeCasts.<QuoteAlertActivity>unsafeCast(this));
    }
  }
}
