/*
 * Stateless helpers that answer small UI and platform questions from a Context, an account or an
 * exception: theme lookups, permission, package, notification and lock-state checks, display-name
 * choice and browser choice for Custom Tabs. Nothing is shared between them, so they can be called
 * in any order. Most of them work through the Context's theme, its PackageManager or a system
 * service. @JvmStatic lets Java callers reach the nested-object functions as plain static methods.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.core.app.NotificationManagerCompat

object UIUtils {
    object AttributeUtils {
        @JvmStatic
        fun getTypedValueByAttribute(context: Context, @AttrRes attribute: Int): TypedValue {
            // Passing true makes resolveAttribute follow references to the final value. Its
            // boolean result is ignored, so an attribute missing from the theme comes back as a
            // fresh, unfilled TypedValue.
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attribute, typedValue, true)
            return typedValue
        }
    }

    @JvmStatic
    fun containsExceptionCause(exception: Throwable, exceptionCauseClass: Class<out Throwable?>): Boolean {
        // Checks the exception itself first, then walks getCause() until it reaches null.
        // isInstance also matches subclasses, so asking for IOException finds a wrapped
        // FileNotFoundException.
        if (exceptionCauseClass.isInstance(exception)) {
            return true
        } else {
            var cause = exception.cause
            while (cause != null) {
                if (exceptionCauseClass.isInstance(cause)) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }
    }

    @JvmStatic
    fun containsExceptionMessage(exception: Exception, message: String): Boolean {
        // The substring match is case-sensitive. A null message yields null, which the == true
        // comparison turns into false.
        return exception.message?.contains(message as CharSequence, false) == true
    }

    @JvmStatic
    fun disableScreenshotsForActivity(activity: Activity) {
        // FLAG_SECURE is given as both the value and the mask, so only that bit changes and the
        // window's other flags are kept.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    @JvmStatic
    fun getDecodedName(name: String): String {
        // Legacy HTML parsing decodes entities and drops tags, so "A &amp; B" becomes "A & B".
        return Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    @JvmStatic
    fun getDefaultProfileImage(context: Context): Bitmap {
        val drawable = context.resources.getDrawable(R.drawable.phoenix_profile_image_default)
        return GlobalUtils.BitmapUtils.drawableToBitmap(drawable)
    }

    @JvmStatic
    fun getDisplayName(account: IAccount): String {
        // A blank display name counts as missing, so displayName " " with nickname "nick" gives
        // "nick". If both are null the result is the empty string, and a blank nickname is
        // returned unchanged.
        val name = account.displayName?.let { name ->
            if (name.isBlank()) null else name
        } ?: account.nickname
        return name ?: ""
    }

    @JvmStatic
    fun hasPermissionInManifest(context: Context, permissionName: String): Boolean {
        val packageName = context.packageName
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            // requestedPermissions lists the app's uses-permission entries and can be null when
            // there are none. A failed package lookup is logged and falls through to false.
            val declaredPermissions = packageInfo.requestedPermissions
            if (declaredPermissions != null && declaredPermissions.isNotEmpty()) {
                for (p in declaredPermissions) {
                    if (p == permissionName) {
                        return true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            GlobalUtils.Log.e("UIUtils", "Error while checking for permissions in manifest. " + e.message)
        }
        return false
    }

    @JvmStatic
    fun isPackageExist(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        val packageManager = context.packageManager
        return try {
            // Only an explicit target package is looked up, and getPackageInfo throws
            // NameNotFoundException when that package is not installed. An intent with no package
            // set skips the lookup and counts as existing.
            intent.`package`?.let {
                packageManager.getPackageInfo(
                    it,
                    PackageManager.GET_META_DATA
                )
            }
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isNotificationEnabled(context: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Reflects the app-wide notification setting for this Context's package.
        return notificationManagerCompat.areNotificationsEnabled()
    }

    fun isScreenLocked(context: Context): Boolean {
        ( context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager )?.apply {
            // isDeviceLocked returns true if device is locked or sleep.
            return isDeviceLocked
        }
        // Reached only when the keyguard service is unavailable or is not a KeyguardManager, and
        // that case reads as unlocked.
        return false
    }

    object ProgressBarUtils {
        @JvmStatic
        fun safeDismiss(progressBar: ProgressBar) {
            // Only a visible bar is changed, so an INVISIBLE bar keeps its state instead of
            // becoming GONE.
            if (progressBar.visibility == View.VISIBLE) {
                progressBar.visibility = View.GONE
            }
        }
    }

    object CustomTabUtils {
        @JvmStatic
        fun getPreferredCustomTabsPackageName(context: Context, urlString: String): String? {
            val pm = context.packageManager
            // A plain VIEW intent for the URL finds every app that can open it. Each of those apps
            // is then asked whether it also exposes the Custom Tabs service.
            val sampleIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
            val candidateResolveInfo = pm.queryIntentActivities(sampleIntent, 0)
            val customTabsCandidateInfo: MutableList<ResolveInfo> = ArrayList()
            for (info in candidateResolveInfo) {
                // Chrome wins as soon as it appears, wherever it sits in the resolver list.
                // Otherwise the first candidate with a Custom Tabs service is used, in
                // queryIntentActivities order, and null means no candidate supports the service.
                if ("com.android.chrome" == info.activityInfo.packageName) {
                    return "com.android.chrome"
                } else {
                    val intentActivities = Intent()
                    intentActivities.action = "android.support.customtabs.action.CustomTabsService"
                    intentActivities.setPackage(info.activityInfo.packageName)
                    if (pm.resolveService(intentActivities, 0) != null) {
                        customTabsCandidateInfo.add(info)
                    }
                }
            }
            if (customTabsCandidateInfo.isEmpty()) {
                return null
            }
            return customTabsCandidateInfo[0].activityInfo.packageName
        }
    }
}
