// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: opens an ad's links with the system's activities.
package com.flurry.android.impl.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LaunchUtils {

    private LaunchUtils() {
    }

    public static boolean launchBrowserActivity(Context context, int adObjectId, String url, boolean external) {
        return launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean launchDialer(Context context, Uri telUri) {
        return launch(context, new Intent(Intent.ACTION_DIAL, telUri));
    }

    /** Tile ads have no activity of their own here. */
    public static boolean launchTileAdActivity(Context context, int adObjectId) {
        return false;
    }

    private static boolean launch(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
