/*
 * Attach drives the work: each onAttach overload builds the context wrapper, then calls inject,
 * which asks componentManager for the component and passes it to the injectMembers hook only once
 * per instance. The manager is created on demand under a lock, so generatedComponent may be
 * reached first from attach or from a view model lookup. getContext and onGetLayoutInflater both
 * return wrappers carrying this fragment's component. The disableGetContextFix flag, read when the
 * wrapper is built, decides whether getContext returns null once the fragment is detached.
 */
package com.yahoo.mobile.client.android.twstock.qsp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of the quote page's tab fragments that are entry points. It builds the fragment
 * component lazily, wraps the context for it, serves view models through the component, and
 * injects once on attach; a subclass with injected fields hands the component to its
 * X_GeneratedInjector in injectMembers.
 */
public abstract class QspBaseFragment extends QspTabFragment
        implements GeneratedComponentManagerHolder {
    /**
     * Created once on first attach; the Activity overload rejects a later attach to a different
     * activity.
     */
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    /**
     * volatile so the unlocked read in componentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Guards only the first creation of componentManager.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Never reset, so a fragment reattached after detach keeps its first injection.
     */
    private boolean injected = false;

    /**
     * Protected, so only subclasses that supply injectMembers are created.
     */
    protected QspBaseFragment() {
        super();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // When the host is an activity, AndroidX's onAttach(Context) calls the Activity overload
        // first, so the two calls below normally find the wrapper built and the flag set.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    @SuppressWarnings("deprecation")
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException if the fragment was already wrapped for one activity and is
        // now attached to another.
        Preconditions.checkState(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    /**
     * Reads super.getContext() because the overridden getContext would return this wrapper.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach the host context is null; unless the fix is disabled, null is returned
        // instead of the stale wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper per inflater, separate from componentContext, gives views inflated by
        // this fragment the fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Overridable so a subclass can supply its own manager; it is called at most once per
     * instance, under the lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The first check skips the lock once the manager exists; the second stops two threads
        // from both creating one.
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
        // Guarantees a single injection per fragment instance.
        if (!injected) {
            // Set before injectMembers, so an injection that throws is not retried on a later
            // attach.
            injected = true;
            // The component is passed as an Object; each subclass casts it to its own injector
            // type.
            injectMembers(generatedComponent());
        }
    }

    /**
     * Fields of the entry point are injected here; a fragment without injected fields keeps this
     * empty.
     */
    protected void injectMembers(Object component) {
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, so view models not known to Hilt still come from
        // the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
