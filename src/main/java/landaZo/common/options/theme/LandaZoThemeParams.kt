package landaZo.common.options.theme

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

enum class LandaZoThemeMode {
    LIGHT,
    DARK
}

/**
 * The comments screens' theme. When overrideSystemTheme is set, themeMode decides dark mode;
 * otherwise the system's night mode does. darkColor is the background used in dark mode.
 */
@Parcelize
data class LandaZoThemeParams(
    val overrideSystemTheme: Boolean = false,
    val themeMode: LandaZoThemeMode = LandaZoThemeMode.LIGHT,
    @JvmField val darkColor: Int = Color.BLACK
) : Parcelable {

    fun getDarkColor(): Int = darkColor

    fun isDarkModeEnabled(context: Context): Boolean =
        if (overrideSystemTheme) {
            themeMode == LandaZoThemeMode.DARK
        } else {
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }

    fun toBundle(): Bundle = Bundle().apply { putParcelable(BUNDLE_KEY, this@LandaZoThemeParams) }

    companion object {
        private const val BUNDLE_KEY = "landazo_theme_params"

        @JvmField
        val DEFAULT_THEME_PARAMS = LandaZoThemeParams()

        @JvmStatic
        fun fromBundle(bundle: Bundle?): LandaZoThemeParams =
            bundle?.getParcelable(BUNDLE_KEY) ?: DEFAULT_THEME_PARAMS
    }
}
