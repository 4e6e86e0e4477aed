package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;

/**
 * Device form factor: a tablet is a device whose smallest screen width is 600dp or more.
 */
public final class DeviceUtils {

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }
}
