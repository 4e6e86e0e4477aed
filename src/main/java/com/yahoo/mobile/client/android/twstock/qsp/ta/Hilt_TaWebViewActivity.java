/*
 * Base class that connects TaWebViewActivity to Hilt. The constructor registers a listener that
 * runs inject once the activity's context is available, which happens inside super.onCreate,
 * before any subclass code that follows it. The component manager is created lazily and shared for
 * the life of the activity. The saved-state holder is set up in onCreate and cleared in onDestroy,
 * and view model creation goes through Hilt's factory.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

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

public abstract class Hilt_TaWebViewActivity extends StockBaseActivity implements GeneratedComponentManagerHolder {
  /**
   * The field is volatile so the double-checked locking in componentManager never exposes a
   * half-built manager to another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Guards inject so that a second context-available callback does not inject the fields twice.
   */
  private boolean injected = false;

  Hilt_TaWebViewActivity() {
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

  /**
   * Double-checked locking creates at most one manager per activity. The lock is taken only while
   * the field is still null.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Subclasses can override this to supply a different manager, and it is called at most once per
   * activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The holder is set up only when the application is a GeneratedComponentManager, and it stays
   * null otherwise. An invalid holder is seeded with the activity's default creation extras, so
   * saved-state handles for view models can be built.
   */
  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * The superclass factory is passed as the delegate that Hilt's activity factory wraps.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * Casts the component to the injector interface for this activity and fills its injected fields,
   * including preferenceManager.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TaWebViewActivity_GeneratedInjector) generatedComponent()).injectTaWebViewActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Subclasses must call super because the holder is initialized here, after the platform
   * onCreate.
   */
  @CallSuper
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check covers the case where the application was not a GeneratedComponentManager, so
    // no holder was ever created.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
