/*
 * Groups one colour set for light mode and one for dark, with mutable fields; the default builds
 * each from its matching preset.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

data class MboxColorModeConfig (
    var light: MboxColorsConfig,
    var dark: MboxColorsConfig
) {

    companion object {

        fun createDefault(): MboxColorModeConfig {
            return MboxColorModeConfig(
                light = MboxColorsConfig.createLightDefault(),
                dark = MboxColorsConfig.createDarkDefault()
            )
        }
    }
}
