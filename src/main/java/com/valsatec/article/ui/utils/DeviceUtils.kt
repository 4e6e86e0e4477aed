/*
 * Reports whether picture-in-picture can be used. On API 26 (O) and later it needs both the system
 * feature and an allowed picture-in-picture app-op for this package. On older releases the feature
 * flag alone decides.
 */
package com.valsatec.article.ui.utils

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import androidx.core.content.ContextCompat

object DeviceUtils {

    fun isPictureInPictureEnabled(context: Context): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        val packageManager = context.packageManager
        val hasPipFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

        return if (sdkVersion >= Build.VERSION_CODES.O) {
            val appOps: AppOpsManager? = ContextCompat.getSystemService(context, AppOpsManager::class.java)
            val isPiPAllowed =
                appOps?.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_ALLOWED

            hasPipFeature && isPiPAllowed //PiP is enabled if both the feature and op is enabled
        } else {
            hasPipFeature
        }
    }
}
