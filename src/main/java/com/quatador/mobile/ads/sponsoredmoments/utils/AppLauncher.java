package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Builds the intents that send the user from an ad to another app.
 */
public final class AppLauncher {

    private static final String PLAY_STORE_URI = "market://details?id=";

    private AppLauncher() {
    }

    /**
     * @return an intent that shows the package's page in an app store, or null when the package
     * name is empty or no installed app can open it
     */
    @Nullable
    public static Intent getLaunchIntentForPlayStore(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URI + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
