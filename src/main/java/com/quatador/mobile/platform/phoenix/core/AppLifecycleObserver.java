/*
 * Keeps SSO, app lock and consent-refresh state in step with the whole process going to and from
 * the foreground, by registering itself with the process lifecycle owner on the main thread.
 * ON_START schedules a consent refresh. ON_RESUME checks the authenticator, starts SSO, sets the
 * resumed flag, tells the app lock manager the app is in the foreground and starts a background
 * task. ON_PAUSE tells the app lock manager the app went to the background and clears the flag.
 * Callers read the resumed flag and the task-completion flag through the two accessors.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Observes the process lifecycle to refresh SSO, app lock and consent state.
 */
class AppLifecycleObserver implements LifecycleObserver {
    private Context context;
    /**
     * True from each ON_RESUME until the next ON_PAUSE; false before the first resume.
     */
    private boolean resumed;
    /**
     * Only set, to true, by the background task's completion callback; nothing in this class sets
     * it back to false.
     */
    private boolean asyncDone;
    SSOManager ssoManager;
    PrivacyConsentRefreshJobManager consentRefreshJobManager;

    AppLifecycleObserver(@NonNull Context context) {
        this.context = context;
        this.ssoManager = new SSOManager();
        this.consentRefreshJobManager = new PrivacyConsentRefreshJobManager(this.context);
    }
    private void registerObserver() {
        // If the first addObserver throws IndexOutOfBoundsException it is tried exactly once more,
        // and a second failure propagates to the caller.
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (IndexOutOfBoundsException e) {
            // retry once
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (NoSuchFieldError e) {
            // A NoSuchFieldError is only logged, so the observer stays unregistered and none of
            // the lifecycle callbacks below will fire.
            AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_app_lifecycle_add_observer_failure", e.getLocalizedMessage());
        }
    }

    private void markAsyncDone() {
        asyncDone = true;
    }

    void runAsyncTask() {
        // The callback is a method reference, so the task's completion flips asyncDone on this
        // instance.
        BackgroundTask.BackgroundTaskCallback backgroundTaskCallback = this::markAsyncDone;
        new BackgroundTask(backgroundTaskCallback).execute(context);
    }

    boolean isResumed() {
        return resumed;
    }

    boolean isAsyncDone() {
        return asyncDone;
    }

    void registerObserverSafely() {
        // register must be in main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            registerObserver();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting defers registration to the main looper's queue, so this method returns
            // before the observer is actually registered.
            handler.post(this::registerObserver);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        AppLockManager.getInstance().onAppBackgrounded(context);
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        AccountRecoveryManager.checkAuthenticator(context);
        ssoManager.initSSO(context);
        resumed = true;
        AppLockManager.getInstance().onAppForegrounded(context);
        // Each resume starts a fresh background task; asyncDone may already be true from an
        // earlier one.
        runAsyncTask();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        consentRefreshJobManager.scheduleConsentRefreshIfEnabled(context);
    }
}
