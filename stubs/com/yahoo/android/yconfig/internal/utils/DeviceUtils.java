/*
 * Stand-in for the remote-config SDK's device helper (the maker's library is absent), written from
 * its callers: a device counts as a tablet from a smallest width of 600dp.
 */
package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }
}
