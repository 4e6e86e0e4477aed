// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the screen orientation and size from the display metrics.
package com.flurry.android.impl.ads.core.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

public final class DeviceScreenUtil {

    private DeviceScreenUtil() {
    }

    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    /** The screen in dp, width first, turned to the given orientation. */
    public static Pair<Integer, Integer> getScreenDimsInDipAsiPhone(int orientation) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = Math.round(metrics.widthPixels / metrics.density);
        int height = Math.round(metrics.heightPixels / metrics.density);
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape == (width > height) ? Pair.create(width, height) : Pair.create(height, width);
    }
}
