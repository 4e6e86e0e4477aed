/*
 * Base activity that hooks HoldingsActivity into its Hilt activity component. The constructor
 * registers a context-available listener, and that listener calls inject(). inject() asks the
 * lazily built ActivityComponentManager for the component and passes this activity to
 * injectHoldingsActivity. onCreate then takes the SavedStateHandleHolder from the same manager,
 * and onDestroy clears it. The default ViewModel factory is wrapped so that Hilt view models can
 * be created for this activity.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot;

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

public abstract class Hilt_HoldingsActivity extends StockBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Built on first use by componentManager(); volatile so the double-checked locking there
     * publishes a fully constructed manager to other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Makes inject() run field injection at most once, however many times it is called.
     */
    private boolean injected = false;

    Hilt_HoldingsActivity() {
        super();
        // Registers the injection hook in the constructor so it is in place before the context
        // becomes available during creation.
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
        // Only when the application holds a component manager; otherwise savedStateHandleHolder
        // stays null and onDestroy skips clearing it.
        if ((getApplication() instanceof GeneratedComponentManager)) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // A holder that reports itself invalid is given this activity's default creation
            // extras, from which a SavedStateHandle can be built.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private SavedStateHandleHolder savedStateHandleHolder;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt-bound view models are built by Hilt; the inherited factory serves as the fallback
        // for all other view models.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the holder is fetched once creation and injection are
        // under way.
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
        // The unlocked read skips the lock once the manager exists, and the second check inside
        // the lock stops two threads from each creating one.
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
            ((HoldingsActivity_GeneratedInjector) generatedComponent()).injectHoldingsActivity(
                    (HoldingsActivity) UnsafeCasts.<HoldingsActivity>unsafeCast(this));
        }
    }
}
