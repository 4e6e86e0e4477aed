// Stand-in for the maker's absent library share.apps, written from its callers.
package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ApplicationCore {

    private ApplicationCore() {
    }

    /**
     * The app's version name as the package manager reports it.
     */
    public static String makeVersionString(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
