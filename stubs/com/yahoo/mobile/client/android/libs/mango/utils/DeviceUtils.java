// Stand-in for the maker's absent library mango.utils, written from its callers.
package com.yahoo.mobile.client.android.libs.mango.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The display's width and height in pixels.
     */
    public static Point getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
