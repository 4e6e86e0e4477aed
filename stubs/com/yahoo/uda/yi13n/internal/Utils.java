// Stand-in for the maker's absent analytics library yi13n, written from its callers.
package com.yahoo.uda.yi13n.internal;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Utils {

    private Utils() {
    }

    /** The app's version name, null when the package manager does not know the app. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
