/*
 * Builds a user-agent line from the app's package name and version, the OS name, several build
 * fields, and the screen size in pixels.
 */
package com.valsatec.article.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.DeadObjectException
import android.util.DisplayMetrics

internal object UserAgentUtils {

    fun createUserAgentString(context: Context): String {
        var name = ""
        var versionName = ""

        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val config = context.resources.configuration

        // The two orientation branches swap axes, so the printed size matches the portrait
        // dimensions. e.g. portrait metrics 1080 by 2340 and landscape metrics 2340 by 1080 both
        // print 1080X2340.
        val width = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayMetrics.widthPixels
        } else {
            displayMetrics.heightPixels
        }

        val height = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayMetrics.heightPixels
        } else {
            displayMetrics.widthPixels
        }

        try {
            val packageInfo: PackageInfo? = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            name = packageInfo?.let { it.packageName } ?: ""
            versionName = packageInfo?.let { it.versionName } ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (tr: DeadObjectException) {
            name = "Failure"
            versionName = "Failure"
        }

        return String.format(
            "%s/%s (%s U; Android %s; %s Build/%s; %s %s) %dX%d",
            name,
            versionName,
            System.getProperty("os.name", "Linux"),
            Build.VERSION.RELEASE,
            Build.ID,
            Build.BRAND,
            Build.MANUFACTURER,
            Build.MODEL,
            height,
            width
        )
    }
}
