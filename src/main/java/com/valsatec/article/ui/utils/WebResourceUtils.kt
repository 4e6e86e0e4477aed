/*
 * Replaces every occurrence of two theme placeholders: one always with its system-theme-off class,
 * the other with the dark or light theme class.
 */
package com.valsatec.article.ui.utils

internal object WebResourceUtils {
    fun applyThemeToCaaSContent(
        caasContent: String,
        darkTheme: Boolean
    ): String {
        return caasContent.replace(
            "_CAAS_SYSTEM_THEME_OFF_PLACEHOLDER_",
            "system-theme-default-off"
        ).replace(
            "_CAAS_THEME_PLACEHOLDER_",
            if (darkTheme) "theme-dark" else "theme-light"
        )
    }
}
