package landaZo.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Strings, drawables and the host app's icon, package and version for code that holds no Context,
 * such as the view models.
 */
class ResourceProvider(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getStringArray(@ArrayRes resId: Int): Array<String> = context.resources.getStringArray(resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? = context.getDrawable(resId)

    fun getApplicationIcon(): Drawable = context.packageManager.getApplicationIcon(context.applicationInfo)

    fun getPackageName(): String = context.packageName

    fun getPublisherVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
