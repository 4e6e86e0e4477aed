// Stand-in for the maker's absent widget library, written from its callers: shows one toast view
// at a time at the bottom of the container of the activity it is attached to.
package com.yahoo.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class FujiSuperToast {

    private static FujiSuperToast instance;

    private Activity activity;
    private ViewGroup container;
    private View shownToast;

    private FujiSuperToast() {
    }

    public static synchronized FujiSuperToast getInstance() {
        if (instance == null) instance = new FujiSuperToast();
        return instance;
    }

    /**
     * Toasts show in the container, or in the activity's content view when it is null.
     *
     * @param keepAcrossActivities not used: toasts stay with the attached activity
     */
    public void attachToastsToActivity(Activity activity, boolean keepAcrossActivities, ViewGroup container) {
        dismiss();
        this.activity = activity;
        this.container = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void detachToastsFromActivity(Activity activity) {
        if (this.activity != activity) return;
        dismiss();
        this.activity = null;
        this.container = null;
    }

    public void dismiss() {
        if (shownToast != null && shownToast.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownToast.getParent()).removeView(shownToast);
        }
        shownToast = null;
    }

    /** Replaces the toast shown, if any; false when no activity is attached. */
    boolean show(View toast, ViewGroup.LayoutParams layoutParams, long durationMs) {
        if (container == null) return false;
        dismiss();
        shownToast = toast;
        container.addView(toast, layoutParams);
        toast.postDelayed(() -> {
            if (shownToast == toast) dismiss();
        }, durationMs);
        return true;
    }
}
