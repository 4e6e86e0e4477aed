/*
 * Starts activities for ad click-throughs: intent: scheme URLs with a browser fallback, and Play
 * Store pages. Both public methods go through launchIntentWithOptions. It replaces a non-Activity
 * context with the currently active Activity when one exists, and it turns a missing target
 * activity into a false result.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.impl.ads.core.activity.ActivityLifecycleProvider;

import java.net.URISyntaxException;

public class LaunchUtils {
    private static final String TAG = LaunchUtils.class.getSimpleName();

    private static boolean launchIntent(@Nullable Context context, @Nullable Intent intent) {
        return launchIntentWithOptions(context, intent, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static boolean launchIntentWithOptions(@Nullable Context context, @Nullable Intent intent,
                                                   @Nullable ActivityOptions activityOptions) {
        if ((context == null) || (intent == null)) {
            return false;
        }

        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. That
            // flag is added only when no active Activity can be used instead. In that case the
            // launched screen is also kept out of recents.
            if (!(context instanceof Activity)) {
                Context currentActivity = ActivityLifecycleProvider.getInstance().getActiveActivity();
                if (currentActivity != null) {
                    context = currentActivity;
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // Only ActivityNotFoundException is caught below. A true result means startActivity
            // returned without that exception.
            if (activityOptions != null && MiscUtils.hasApiLevel(Build.VERSION_CODES.JELLY_BEAN)) {
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "Unable to launch activity for given intent.", ex);
            return false;
        }
        return true;
    }

    public static boolean launchChromeIntent(@NonNull Context context, @NonNull String pckUrl) {
        boolean launchStatus = false;
        try {
            // URI_INTENT_SCHEME parses intent: URLs, including extras such as
            // browser_fallback_url. Malformed input throws URISyntaxException, which is logged
            // below and gives a false result.
            Intent intent = Intent.parseUri(pckUrl, Intent.URI_INTENT_SCHEME);
            if (intent == null) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The code adds BROWSABLE and clears the explicit component and selector. The intent
            // then resolves only through activities whose filters accept browsable intents, not
            // through a named component.
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager manager = context.getPackageManager();
            // Falls back to the browser URL when no activity handles the intent
            if (manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                launchStatus = launchIntent(context, intent);
            } else {
                // When no activity resolves the intent, the fallback URL extra is opened as a
                // plain ACTION_VIEW. If that extra is absent, launchStatus stays false.
                String url = intent.getStringExtra("browser_fallback_url");
                if (url != null) {
                    launchStatus = launchIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } catch (URISyntaxException ex) {
            Log.e(TAG, "Error launching Chrome intent url", ex);
        }

        return launchStatus;
    }

    public static boolean launchGooglePlayStore(@NonNull Context context, @NonNull String packageName) {
        Intent intent = AppLauncher.getLaunchIntentForPlayStore(context, packageName);

        // Returns false when no Play Store intent could be built for the package.
        if (intent == null) {
            return false;
        }

        return launchIntent(context, intent);
    }
}
