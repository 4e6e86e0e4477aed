package com.dratemex.mobile.client.android.player.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dratemex.mobile.client.android.SafeRunnable;

/**
 * A class that executes a passed in {@link Runnable} if the target {@link View} is stagnant (not
 * scrolling nor changing dimensions) after a specified amount of time.
 */
public class ViewSettleListener implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * The settle task is posted to and removed from this view's message queue; its listeners are
     * registered on this view's tree observer.
     */
    private final View view;
    private final long delayMillis;
    private final SafeRunnable settleRunnable;

    /**
     *
     * @param targetView the {@link View} we wish to detect stagnation on
     * @param delayMillis amount of time to wait before executing the passed in {@link Runnable}
     * @param settleRunnable the {@link Runnable} to execute after delayMillis of stagnation
     */
    public ViewSettleListener(View targetView,
                       long delayMillis,
                       final Runnable settleRunnable) {
        this.view = targetView;
        this.delayMillis = delayMillis;
        // After the callback runs, the listeners are removed, so nothing can post it again. It
        // runs at most once.
        this.settleRunnable = new SafeRunnable() {
            @Override
            public void safeRun() {
                settleRunnable.run();
                // called after delayMillis of stagnation to remove listeners
                unregisterListeners();
            }
        };
        // listen for layout and scroll changes and schedule the 'settle' calculation
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);
        // Scheduled once up front so that a view that never lays out or scrolls still settles
        // after delayMillis.
        scheduleSettle();
    }

    /**
     * Call this method when you no longer need this class.  It will remove itself as a listener
     * from the View for layout and scrolling and preventing any further execution.
     */
    public void destroy() {
        // The pending task is removed first, so a settle already counting down can't fire after
        // destroy.
        view.removeCallbacks(settleRunnable);
        unregisterListeners();
    }

    @Override
    public void onGlobalLayout() {
        scheduleSettle();
    }

    @Override
    public void onScrollChanged() {
        scheduleSettle();
    }

    private void scheduleSettle() {
        // Each layout or scroll event cancels the pending run and restarts the full delay. The
        // callback fires only after delayMillis pass with no events.
        view.removeCallbacks(settleRunnable);
        view.postDelayed(settleRunnable, delayMillis);
    }

    private void unregisterListeners() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
    }
}
