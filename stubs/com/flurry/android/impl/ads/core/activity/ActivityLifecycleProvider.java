// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the activity in front, as the application reports it.
package com.flurry.android.impl.ads.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityLifecycleProvider implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleProvider INSTANCE = new ActivityLifecycleProvider();

    private WeakReference<Activity> activeActivity = new WeakReference<>(null);

    public static ActivityLifecycleProvider getInstance() {
        return INSTANCE;
    }

    public Activity getActiveActivity() {
        return activeActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activeActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activeActivity.get() == activity) {
            activeActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
