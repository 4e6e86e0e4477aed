/*
 * Builds a user-agent string from the app package and version, Android build fields, the screen's
 * physical diagonal and its pixel size. Missing version or display data falls back to placeholder
 * values.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        if (context == null) return "";

        String appName = context.getPackageName();
        String appVersion = "unknown";

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The version stays unknown when the package is not found, or when a
                // RuntimeException is caused by DeadObjectException. It becomes null when there is
                // no package manager. Other runtime errors are rethrown.
                appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            } else {
                appVersion = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Equivalent to appVersion equals "unknown". Ignore.
        } catch (RuntimeException e) {
            if (e.getCause() != null && e.getCause() instanceof DeadObjectException) {
                // Equivalent to appVersion equals "unknown". Ignore.
            } else {
                throw e;
            }
        }

        String androidRelease = Build.VERSION.RELEASE;
        String buildId = Build.ID;
        String device = Build.DEVICE;
        String androidManufacturer = Build.MANUFACTURER;
        String androidModel = Build.MODEL;
        int displayWidth = -1,
                displayHeight = -1;
        double devicePhysicalSize = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            if (d != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                d.getMetrics(metrics);

                displayWidth = metrics.widthPixels;
                displayHeight = metrics.heightPixels;

                // Computes the diagonal in inches, rounded to two decimals. For example, 1080x2340
                // pixels at 420 dpi gives sqrt(2.571² + 5.571²) ≈ 6.136; times 100 that rounds to
                // 614, so the result is 6.14.
                devicePhysicalSize = Math.round(Math.sqrt(
                        Math.pow(metrics.widthPixels / metrics.xdpi, 2) +
                                Math.pow(metrics.heightPixels / metrics.ydpi, 2)) * 100);
                devicePhysicalSize /= 100;

                // Swaps the values so width is the shorter side in either orientation. The string
                // prints height first, so it shows 2340x1080 in both orientations.
                if (metrics.widthPixels > metrics.heightPixels) {
                    displayWidth = metrics.heightPixels;
                    displayHeight = metrics.widthPixels;
                }
            }
        }
        // Without a window manager or display, the size fields print as 0.0 and -1x-1.
        String userAgent = "YMobile/1.0 SMSDK/12.10.0 (" + appName + "/" + appVersion
                + "; Android/" + androidRelease + "; " + buildId + "; " + device + "; " + androidManufacturer + "; " + androidModel + "; "
                + devicePhysicalSize + "; " + displayHeight + "x" + displayWidth + ";)";
        return userAgent;

    }

}
