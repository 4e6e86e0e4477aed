/*
 * Static helpers for measuring a view's window bounds, the content view's visible rect, the status
 * bar height, a theme dimension and the display size.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class WindowUtils {

    /**
     * Writes the view's bounds, in its window's coordinates, into rect. Size comes from the
     * current width and height, so an unmeasured view gives an empty rect at its location.
     */
    public static void getAbsoluteGlobalRect(@NonNull final View view, @NonNull final Rect rect) {
        int left, top, right, bottom;

        int[] location = new int[2];
        view.getLocationInWindow(location);
        left = location[0];
        top = location[1];

        right = left + view.getWidth();
        bottom = top + view.getHeight();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;

    }

    public static boolean getContentGlobalVisibleRect(final Activity activity, final Rect rect) {
        View contentView = activity.findViewById(android.R.id.content);
        // Returns false when there is no content view, leaving rect untouched. It also returns
        // false when getGlobalVisibleRect finds nothing visible.
        return contentView != null && contentView.getGlobalVisibleRect(rect);
    }

    public static int getStatusBarHeight(final Activity activity) {
        int result = 0;

        if (activity != null) {
            final Window window = activity.getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    final Rect rectangle = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rectangle);
                    // The top of the window's visible display frame is taken as the status bar
                    // height. A null at any step leaves the result at 0.
                    result = rectangle.top;
                }
            }
        }

        return result;
    }

    public static int getThemeAttributeDimensionSize(final Context context, final int attr) {
        int dimensionSize = 0;
        TypedArray ta = null;
        try {
            ta = context.getTheme().obtainStyledAttributes(new int[] { attr });
            // A missing attribute gives the default of 0. The array is recycled in finally even if
            // the lookup throws.
            dimensionSize = ta.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return dimensionSize;
    }

    public static Point getWindowSize(final Activity activity) {
        if (activity == null) {
            // Returns (-1, -1) for a null activity, which callers can tell apart from a real size.
            return new Point(-1, -1);
        }
        Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
