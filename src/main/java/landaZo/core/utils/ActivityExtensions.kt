package landaZo.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat
import landaZo.common.options.theme.LandaZoThemeParams

/**
 * Colours the status bar of the activity behind context, with light icons on the given colour.
 */
fun setStatusBarColor(context: Context, @ColorInt color: Int) {
    val activity = context as? Activity ?: return
    activity.window.statusBarColor = color
    WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = false
}

/**
 * Dark status bar icons, for the light theme.
 */
fun showLightStatusBar(context: Context) {
    val activity = context as? Activity ?: return
    WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
}

/**
 * The dark background of the theme parameters on the comment writing screen and its article preview.
 */
fun applyThemeBackground(themeParams: LandaZoThemeParams, parentView: View?, articlePreview: View?) =
    applyThemeBackground(themeParams, *arrayOf(parentView, articlePreview))
