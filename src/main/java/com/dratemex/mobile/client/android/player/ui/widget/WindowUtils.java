/*
 * Static helpers for finding views and measuring windows. A depth-first search collects the
 * descendants of a given class, and the other methods read a theme dimension, the status bar
 * height, the display size and a view's bounds in window coordinates, or convert dp to pixels. The
 * methods share no state and can be called in any order.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Window/View related utility classes go here
 */
@InternalApi
public class WindowUtils {

    /**
     * Returns the first match in depth-first child order, or null when the container has no
     * descendant of the class.
     */
    @Nullable
    public static <T extends View> T findFirstChildViewOrNull(Class<T> viewClass, ViewGroup container) {
        List<T> found = findChildViews(viewClass, container, true);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T extends View> List<T> findChildViews(Class<T> viewClass, ViewGroup container) {
        return findChildViews(container, viewClass, new ArrayList<>(), false);
    }

    public static <T extends View> List<T> findChildViews(Class<T> viewClass, ViewGroup container, boolean firstOnly) {
        return findChildViews(container, viewClass, new ArrayList<>(), firstOnly);
    }

    /**
     * Walks the children in index order, adding each instance of the class, and recurses only into
     * ViewGroups that are not matches themselves, so a matching group's children are never
     * searched. With firstOnly the loop stops at the first match on that level, but the enclosing
     * levels keep scanning their later children.
     */
    private static <T extends View> List<T> findChildViews(ViewGroup container, Class<T> viewClass, List<T> views, boolean firstOnly) {
        for(int i = 0; i < container.getChildCount(); i++){
            final View view = container.getChildAt(i);
            if(viewClass.isInstance(view)) {
                views.add((T)view);
                if (firstOnly)
                    break;
            } else if (view instanceof ViewGroup) {
                findChildViews((ViewGroup)view, viewClass, views, firstOnly);
            }
        }
        return views;
    }

    public static int getThemeAttributeDimensionSize(@NonNull Context context,
                                                     @AttrRes int attr) {
        TypedArray a = null;
        try {
            // The attribute is read at index 0 of a one-element array. getDimensionPixelSize falls
            // back to 0 when the theme does not define it, and the finally block recycles the
            // TypedArray on every exit.
            a = context.getTheme().obtainStyledAttributes(new int[] { attr });
            return a.getDimensionPixelSize(0, 0);

        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Uses the top edge of the decor view's visible display frame as the height, and returns 0
     * when the activity, its window or its decor view is null.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null) {

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            return frame.top;
        }

        return 0;
    }

    /**
     * Returns a Point containing the size of the default display, or (-1, -1) if the activity is null.
     */
    public static Point getWindowSize(Activity activity) {
        if (activity == null) return new Point(-1, -1);
        Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Fills the given {@link Rect} with the global left, top, right, and bottom bounds of the window content.
     */
    public static void getAbsoluteContentGlobalRect(@NonNull Activity activity, @NonNull Rect rect) {
        View viewToMeasure = activity.findViewById(android.R.id.content);
        if (viewToMeasure != null) {
            getAbsoluteGlobalRect(viewToMeasure, rect);
        }
    }

    /**
     * Fills the given {@link Rect} with the global left, top, right, and bottom bounds of the given view.
     */
    public static void getAbsoluteGlobalRect(@NonNull View view, @NonNull Rect rect) {
        // Coordinates are relative to the window, not the screen: for example, a 100x200 view at
        // (10, 50) yields a rect of (10, 50, 110, 250).
        int[] position = new int[2];
        view.getLocationInWindow(position);

        rect.left = position[0];
        rect.top = position[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }

    /**
     * Returns the given dp value in pixels, based on the sizing of the current device. 160 dp equals to 1 inch.
     */
    public static int getPxFromDp(int dp) {
        // Uses the system display metrics, and the cast truncates: 10 dp at density 2.625 gives
        // 26.25, which is returned as 26.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
