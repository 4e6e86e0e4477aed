/*
 * Static helpers for views that tolerate a null view: one checks window focus, one detaches a view
 * from its parent, and one measures how much of a view's area is on screen.
 */
package com.quatador.mobile.ads.sponsoredmoments.video.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    public static boolean hasWindowFocus(final View view) {
        return view != null && view.hasWindowFocus();
    }

    public static void removeViewFromParent(final View view) {
        if (view == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Returns the visible area as a percentage of the laid-out area, e.g. a 200x100 view with a
     * 200x50 visible rectangle gives 10000 * 100 / 20000 = 50, and returns -1 when the view is
     * null, not shown or has no visible rectangle.
     */
    public static int getVisiblePercent(final View view) {
        final Rect visibleRect = new Rect();
        if (view != null && view.isShown() && view.getGlobalVisibleRect(visibleRect)) {
            final int visibleArea = visibleRect.width() * visibleRect.height();
            final int viewArea = view.getWidth() * view.getHeight();
            return (int) ((100.0d * visibleArea) / viewArea);
        }
        return -1;
    }
}
