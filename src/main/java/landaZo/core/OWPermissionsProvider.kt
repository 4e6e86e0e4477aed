package landaZo.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * The permissions the host app declares in its manifest, which decide whether the comment screen
 * offers image upload.
 */
class OWPermissionsProvider(private val context: Context) {
    fun getAppDeclairedPermissions(): Array<String>? =
        try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        } catch (exception: PackageManager.NameNotFoundException) {
            null
        }
}
