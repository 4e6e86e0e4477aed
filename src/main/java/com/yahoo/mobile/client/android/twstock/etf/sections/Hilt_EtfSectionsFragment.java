/*
 * Connects EtfSectionsFragment to Hilt. On attach it wraps the host context in a wrapper that
 * carries the fragment's component, and it injects the fragment's fields only once. getContext and
 * onGetLayoutInflater return such wrappers, so views built for the fragment can reach its
 * component. The component manager is created on first use under a lock, and the default view
 * model factory is routed through Hilt's factory around the superclass one.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.twstock.StockBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EtfSectionsFragment extends StockBaseFragment implements
    GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Volatile, so componentManager's double-checked creation publishes a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_EtfSectionsFragment() {
    super();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The fragment must stay with the activity whose component it was first given.
    Preconditions.checkState(componentContext == null
        || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Creates the wrapper only when none exists yet, so a re-attach to the same activity keeps the
    // first one.
    initializeComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // Both attach overloads inject; the injected flag makes the second call a no-op when both run.
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // The wrapper hands the fragment's component to views inflated with this context.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Taken once from the first host context; getContext consults it on every later call.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment has no context.
    if (super.getContext() == null && !disableGetContextFix) {
      // With the fix on, a fragment without a host context gets null, not the wrapper left from a
      // past attach.
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Creates an instance of {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Rechecked under the lock so threads racing past the first check build only one
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Injection runs once, on the first attach.
    if (!injected) {
      // Set before injecting, so a failed injection is never retried.
      injected = true;
      ((EtfSectionsFragment_GeneratedInjector) generatedComponent()).injectEtfSectionsFragment(UnsafeCasts.<EtfSectionsFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models missing from Hilt's map are made by the superclass factory passed here.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
