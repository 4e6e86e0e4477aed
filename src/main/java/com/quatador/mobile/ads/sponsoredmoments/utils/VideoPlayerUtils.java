/*
 * Holds an autoplay setting enum and computes how much of a view is visible on screen.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.graphics.Rect;
import android.view.View;

public class VideoPlayerUtils {
    /**
     * Each constant pairs its name with a numeric code, from -1 to 2.
     */
    public enum Autoplay {

        NO_SETTINGS("NO_SETTINGS", -1),
        NEVER("NEVER", 0),
        WIFI_ONLY("WIFI_ONLY", 1),
        ALWAYS("ALWAYS", 2);

        private final String mSettings;
        private int mVideoSettings;

        Autoplay(String settings, int videoSettings) {
            mSettings = settings;
            mVideoSettings = videoSettings;
        }
    }

    /**
     * Returns the visible percent of the view, or -1 if it is not visible.
     */
    public static int getVisiblePercent(View view) {
        Rect rect = new Rect();
        if (view != null && view.isShown() && view.getGlobalVisibleRect(rect)) {
            // Divides the visible rect's area by the view's full area and truncates the result.
            // For example, a 1000x500 view showing 1000x250 gives 50. A zero-size view returns -1
            // so there is no division by zero.
            double viewVisibleArea = rect.width() * rect.height();
            double viewFullArea = view.getWidth() * view.getHeight();
            if (viewFullArea == 0) {
                return -1;
            }
            return (int) (viewVisibleArea * 100.0f / viewFullArea);
        }
        return -1;
    }
}
