/*
 * Each addViewToListen call sets one listener on a view and records the view, so clear() can later
 * remove every listener it set in one pass.
 */
package com.quatador.mobile.ads.sponsoredmoments.listener.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets scroll change listeners on views, for plain views and NestedScrollViews alike, and removes
 * them all again on clear().
 */
public class ListenScrollChangesHelper {

    public interface OnScrollChangeListenerCompat {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final List<View> listenedViews = new ArrayList<>();

    public void addViewToListen(@NonNull View view, @NonNull OnScrollChangeListenerCompat listener) {
        // NestedScrollView gets its own listener type through its own setter; other views use
        // View.setOnScrollChangeListener, which exists only from API 23.
        if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).setOnScrollChangeListener(new OnNestedScrollChangeListenerAdapter(listener));
        } else {
            view.setOnScrollChangeListener(new OnScrollChangeListenerAdapter(listener));
        }
        // A view added twice is recorded twice, and its second listener replaces the first.
        listenedViews.add(view);
    }

    public void clear() {
        for (View view : listenedViews) {
            // The cast picks NestedScrollView's overload, since a bare null would match both
            // setters.
            if (view instanceof NestedScrollView) {
                ((NestedScrollView) view).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            } else {
                view.setOnScrollChangeListener(null);
            }
        }
        listenedViews.clear();
    }
}
