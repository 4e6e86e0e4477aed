/*
 * Base activity that hooks QspActivity into its Hilt activity component. A context-available
 * listener added in the constructor calls inject(), which injects the activity once through the
 * component held by a lazily created ActivityComponentManager. During onCreate the
 * SavedStateHandleHolder is obtained from that manager, and during onDestroy it is cleared. The
 * ViewModel factory is wrapped to support Hilt view models.
 */
package com.yahoo.mobile.client.android.twstock.qsp;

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

public abstract class Hilt_QspActivity extends StockBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Assigned lazily inside componentManager(); volatile so the double-checked read sees a
     * completely built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Stops repeated calls to inject() from injecting the activity a second time.
     */
    private boolean injected = false;

    Hilt_QspActivity() {
        super();
        // The listener must exist before the context is available, so it is added here rather than
        // in onCreate.
        _initHiltInternal();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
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
        // Without a component-manager application the holder is never set, which is why onDestroy
        // checks it for null.
        if ((getApplication() instanceof GeneratedComponentManager)) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // When the holder is invalid, it receives the default creation extras needed to build
            // a SavedStateHandle.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private SavedStateHandleHolder savedStateHandleHolder;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory, which still handles any view model that Hilt does not bind.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ordered after super.onCreate so the holder is set up once the activity has begun
        // creation.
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
        // Double-checked locking means only the first caller pays for the lock, and the inner
        // check prevents a second manager from being created.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((QspActivity_GeneratedInjector) generatedComponent()).injectQspActivity(
                    (QspActivity) UnsafeCasts.<QspActivity>unsafeCast(this));
        }
    }
}
