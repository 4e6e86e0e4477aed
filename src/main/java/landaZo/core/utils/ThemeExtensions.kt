package landaZo.core.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.StyleRes
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R

/**
 * The SDK's dark theme when dark mode is on for these theme parameters, its light theme otherwise.
 */
@StyleRes
fun getThemeId(themeParams: LandaZoThemeParams, context: Context): Int =
    if (themeParams.isDarkModeEnabled(context)) R.style.LandaZoCore_Dark else R.style.LandaZoCore_Light

/**
 * Gives each view the dark background of the theme parameters when dark mode is on; views keep
 * their own background otherwise.
 */
fun applyThemeBackground(themeParams: LandaZoThemeParams, vararg views: View?) {
    views.filterNotNull().forEach { view ->
        if (themeParams.isDarkModeEnabled(view.context)) {
            view.background = ColorDrawable(themeParams.darkColor)
        }
    }
}
