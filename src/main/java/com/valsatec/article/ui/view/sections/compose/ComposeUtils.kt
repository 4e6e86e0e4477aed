package com.valsatec.article.ui.view.sections.compose

import androidx.compose.runtime.Composable

/**
 * splits the Compose UI between two components based on the system font scale
 */
@Composable
internal fun SplitContentOnFontChange(fontThreshold: Float = 1f,
                                      systemFontScale: Float = 1f,
                                      defaultUi: (@Composable () -> Unit),
                                      enlargedUi: (@Composable () -> Unit)
) {
    // The comparison is strict: a scale equal to the threshold, such as 1.0 with 1.0, gets
    // defaultUi.
    if (systemFontScale > fontThreshold) {
        enlargedUi()
    } else {
        defaultUi()
    }
}
