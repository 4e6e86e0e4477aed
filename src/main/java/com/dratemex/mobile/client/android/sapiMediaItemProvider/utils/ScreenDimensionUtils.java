package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.InternalApi;

@InternalApi
public class ScreenDimensionUtils {
    private static Resources systemResources = null;

    static {
        // Captured once when the class loads. getDeviceScreenWidth reads this copy, while
        // getMaxScreenWidth asks for the system resources again on each call.
        systemResources = Resources.getSystem();
    }

    /**
     * Gets the size of the larger size of the screen in dp units.
     *
     * @param res A Resources object used to get the display metrics
     * @return The size of the larger side of the screen in dp
     */
    @VisibleForTesting
    static int getLargerScreenSideDp(Resources res) {
        final DisplayMetrics displayMetrics = res != null ? res.getDisplayMetrics() : null;

        if (displayMetrics != null) {
            // Adding 0.5 before the int cast rounds to the nearest dp. For example, 1080 px /
            // 2.625 = 411.43, which becomes 411.
            final int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5);
            final int screenHeightDp = (int) (displayMetrics.heightPixels / displayMetrics.density + 0.5);

            // The larger side is returned, so the result is the same in portrait and landscape.
            return screenWidthDp > screenHeightDp ? screenWidthDp : screenHeightDp;
        }

        // Our default
        return 1920;
    }

    /**
     * Gets the device screen height for the given aspect ratio, or 0 if the ratio is not positive.
     *
     * @return The screen height
     */
    public static int getDeviceScreenHeightIfAspectRatioIsPresent(float aspectRatio) {
        // With a zero ratio the float division would give Infinity, which the int cast turns into
        // Integer.MAX_VALUE. A negative ratio would give a negative height.
        if (aspectRatio > 0) {
            return (int)(ScreenDimensionUtils.getDeviceScreenWidth() / aspectRatio);
        }
        return 0;
    }

    /**
     * Gets the device screen height in accordance to 16:9 aspect ratio.
     *
     * @return The screen height
     */
    public static int getDeviceScreenHeightWithAspectRatio() {
        // The result is truncated. For example, 1080 px wide gives 1080 / 1.777... = 607.5,
        // returned as 607.
        return (int)(ScreenDimensionUtils.getDeviceScreenWidth() / (16 / 9f));
    }

    /**
     * Uses 9:16, so the height exceeds the width. For example, 1080 px wide gives 1920.
     */
    public static int getDeviceScreenHeightWithAspectRatioForVerticalVideo() {
        // vertical
        return (int)(ScreenDimensionUtils.getDeviceScreenWidth() / (9 / 16f));
    }

    /**
     * Gets the device screen width.
     *
     * @return The screen width
     */
    public static int getDeviceScreenWidth() {
        final DisplayMetrics displayMetrics = systemResources != null ? systemResources.getDisplayMetrics() : null;
        if (displayMetrics != null) {
            // This is raw pixels, unlike the dp value from getMaxScreenWidth.
            return displayMetrics.widthPixels;
        }

        // Our default
        return 1920;
    }

    /**
     * Gets maximum screen width in dp by checking which is larger, the width or height value of
     * the screen.
     *
     * @return The maximum screen width in dp
     */
    public static int getMaxScreenWidth() {
        return getLargerScreenSideDp(Resources.getSystem());
    }

    /**
     * Gets the real size of the screen.
     *
     * @param windowManager The window manager
     * @return Point object with the screen size
     */
    public static Point getScreenSize(WindowManager windowManager) {
        final Point size = new Point();
        // getRealSize includes areas taken by system decorations such as the navigation bar.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
