/*
 * Prepares ScreenerCreateActivity for Hilt in three ways: it lazily builds a single
 * ActivityComponentManager, injects the activity's fields once a Context becomes available, and
 * routes default view-model creation through Hilt's activity factory. Order matters here. The
 * listener registered in the constructor runs inject during super.onCreate. onCreate then reads
 * the manager's SavedStateHandleHolder, which onDestroy later clears.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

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

public abstract class Hilt_ScreenerCreateActivity extends StockBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked first check in componentManager sees a fully built manager
     * published by another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Guards inject, so a repeated context-available callback does not inject the fields a second
     * time.
     */
    private boolean injected = false;
    
    Hilt_ScreenerCreateActivity() {
        this._initHiltInternal();
    }
    
    private void _initHiltInternal() {
        // Registered in the constructor because the callback must be in place before onCreate
        // dispatches context availability.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ScreenerCreateActivity.this.inject();
            }
        });
    }
    
    private void initSavedStateHandleHolder() {
        // Only an Application implementing GeneratedComponentManager leads to a holder; otherwise
        // the field stays null and onDestroy skips clearing it.
        if (this.getApplication() instanceof GeneratedComponentManager) {
            this.savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            // When the holder reports itself invalid, it is given the activity's default
            // view-model creation extras.
            if (this.savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
            }
        }
    }
    
    /**
     * Protected so a subclass can supply its own manager. It runs at most once, under the lock in
     * componentManager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory, so Hilt view models are resolved by Hilt and any others
        // fall back to the default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a re-entrant call made during injection returns
            // without injecting again.
            this.injected = true;
            ((ScreenerCreateActivity_GeneratedInjector) this.generatedComponent()).injectScreenerCreateActivity((ScreenerCreateActivity) UnsafeCasts.unsafeCast(this));
        }
    }
    
    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because the context-available listener, and therefore inject,
        // runs inside it.
        super.onCreate(savedInstanceState);
        this.initSavedStateHandleHolder();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read into a local before the null check; it is null when the application did not
        // implement GeneratedComponentManager.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
    
    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The first test skips the lock once the manager exists, and the
        // second stops two threads that both saw null from each creating a manager.
        if (this.componentManager == null) {
            Object lock = this.componentManagerLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
}
