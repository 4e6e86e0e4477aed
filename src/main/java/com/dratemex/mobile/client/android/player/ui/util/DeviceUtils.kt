package com.dratemex.mobile.client.android.player.ui.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build

import androidx.core.content.ContextCompat

object DeviceUtils {
    /**
     * Returns true if picture in picture is enabled and supported by the device and operating system.
     * Note that this method is guaranteed to return false prior to Android 8.0 (API level 26)
     */
    fun isPictureInPictureEnabled(context: Context): Boolean {
        // All three checks must pass: API 26 or higher, the picture-in-picture system feature, and
        // the app-op allowed for the calling uid. A missing AppOpsManager gives null, which is not
        // MODE_ALLOWED, so the result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                (ContextCompat.getSystemService(context, AppOpsManager::class.java)?.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Binder.getCallingUid(), context.packageName
                ) == AppOpsManager.MODE_ALLOWED)
    }
}
