package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

class UiUtils {
    /**
     * Checks the throwable itself, then walks its cause chain. For example, a wrapper whose cause
     * is an IOException matches IOException.class.
     */
    static boolean hasCause(@NonNull Throwable throwable, @NonNull Class<? extends Throwable> causeClass) {
        if (causeClass.isInstance(throwable)) {
            return true;
        }
        Throwable cause = throwable.getCause();
        while (cause != null) {
            if (causeClass.isInstance(cause)) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    // Returns whether the exception's message contains the given text.
    static boolean messageContains(@NonNull Exception exception, @NonNull String message) {
        // A null message counts as no match.
        return ((exception.getMessage() != null) && exception.getMessage().contains(message));
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
     */
    static void setSecureFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    static String fromHtmlToText(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    static Bitmap getDefaultProfileBitmap(Context context) {
        final Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.phoenix_profile_image_default);
        return GlobalUtils.BitmapUtils.drawableToBitmap(defaultDrawable);
    }

    /**
     * A null or empty display name falls back to the nickname, which is returned as is even if
     * empty.
     */
    static String getDisplayNameOrNickname(IAccount account) {
        if (TextUtils.isEmpty(account.getDisplayName())) {
            return account.getNickname();
        }
        return account.getDisplayName();
    }

    /**
     * Checks only the permissions the app requests in its manifest, not whether they are granted.
     * A failed package lookup returns false.
     */
    static boolean hasPermissionInManifest(Context context, String permission)
    {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                for (String permissionFromManifest : permissions) {
                    if (permissionFromManifest.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GlobalUtils.Log.e("UIUtils", "Error while checking for permissions in manifest. " +
                    e.getMessage());
        }
        return false;
    }

    /**
     * getRunningTasks(1) returns only the most recent task. The app counts as foreground only when
     * that task's top activity is in this package and is not AppLockActivity, so the lock screen
     * reports false.
     */
    @SuppressWarnings("deprecation")
    static boolean isAppInForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
        if (task.size() > 0) {
            ComponentName componentName = task.get(0).topActivity;
            return componentName.getPackageName().equals(context.getPackageName()) && !componentName.getClassName().equals(AppLockActivity.class.getName());
        }
        return false;
    }

    static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True when the intent's target package is installed; a null context or intent gives false.
     */
    static boolean isPackageInstalled(Context context, Intent authenticatorIntentV2) {
        if (context == null || authenticatorIntentV2 == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(authenticatorIntentV2.getPackage(), PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true if the device is currently locked, false otherwise.
     * @param context application context.
     * @return whether the device is currently locked.
     */
    static boolean isDeviceLocked(@NonNull final Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is treated as unlocked.
        return keyguardManager != null && keyguardManager.isDeviceLocked();
    }

    /** "locked" or "unlocked", as the account key's acknowledgement reports the device. */
    static String getDeviceState(@NonNull final Context context) {
        return isDeviceLocked(context) ? "locked" : "unlocked";
    }

    static class ProgressBarUtils {
        static void hideProgressBar(ProgressBar progressBar) {
            // Only a VISIBLE bar is hidden; an INVISIBLE one keeps its state.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    static class ThemeUtils {
        /**
         * Extract a theme specific attribute value for the specified android theme resource.
         * @param context {@link Context} provider.
         * @param attribute Theme attribute.
         * @return {@link TypedValue} of the resolved attribute.
         */
        @NonNull
        static TypedValue resolveThemeAttribute(
                @NonNull Context context,
                int attribute) {
            final TypedValue typedValue = new TypedValue();
            // resolveRefs is true, so a reference is followed to its final value. An unknown
            // attribute leaves the returned value empty.
            context.getTheme().resolveAttribute(attribute, typedValue, true);
            return typedValue;
        }
    }

    static class CustomTabsUtils {
        /**
         * @param context context from which to extract the packageManager
         * @param url url for which we are attempting to find a custom tabs supported chrome package
         * @return packageName of the chrome custom tabs supported package. NULL if none found
         */
        static String findCustomTabsPackage(Context context, String url) {
            PackageManager pm = context.getPackageManager();
            // VIEW intent for the url.
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // Get all apps that can handle VIEW intents.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
            List<ResolveInfo> customTabsSilentList = new ArrayList<>();
            // Chrome wins regardless of its position. Otherwise the first app in resolution order
            // that has a CustomTabsService is chosen.
            for (ResolveInfo info : resolvedActivityList) {
                // If Chrome can handle the VIEW intent, return Chrome
                if ("com.android.chrome".equals(info.activityInfo.packageName)) {
                    return "com.android.chrome";
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                // Check if this package has a CustomTabsService installed.
                if (pm.resolveService(serviceIntent, 0) != null) {
                    customTabsSilentList.add(info);
                }
            }
            // otherwise use the first app that supports custom tabs. Return null when none found.
            return customTabsSilentList.isEmpty() ? null : customTabsSilentList.get(0).activityInfo.packageName;
        }
    }
}
