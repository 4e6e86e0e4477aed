/*
 * Applies the spot language kept in shared preferences to an activity's resources.
 */
package landaZo.core.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import landaZo.core.android.preferences.SharedPreferencesManager

/**
 * Shows the comments screens in the spot's language from its configuration, when it has one.
 */
internal object LocaleManager {
    fun setScreenLocaleFromConfig(activity: Activity): Context {
        // A missing preferences manager or no stored language gives an empty string, and a blank
        // string leaves the resources unchanged.
        val language = SharedPreferencesManager.getInstance(activity)?.getSpotLanguage().orEmpty()
        if (language.isNotBlank()) {
            val configuration = Configuration(activity.resources.configuration).apply {
                setLocale(Locale.forLanguageTag(language))
            }
            @Suppress("DEPRECATION")
            activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
        }
        // Returns the same activity, whose resources were updated in place, not a new localized
        // context.
        return activity
    }
}
