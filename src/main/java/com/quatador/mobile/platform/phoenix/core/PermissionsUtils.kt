package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Checks of the permissions the app holds and of the activities the device can start.
 */
internal object PermissionsUtils {

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** True when some activity on the device handles the intent; a null intent has none. */
    @JvmStatic
    fun isIntentAvailable(context: Context, intent: Intent?): Boolean =
        intent != null && context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
}
