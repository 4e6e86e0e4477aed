/*
 * Groups the five styles for a message item's icon, title, description, time and source icon,
 * marked @Immutable so Compose may skip recomposing when an equal instance is passed.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable

@Immutable
data class MboxThemeMessageStyle(
    val iconStyle: MboxMessageIconStyle,
    val titleStyle: MboxMessageTitleStyle,
    val descriptionStyle: MboxMessageDescriptionStyle,
    val timeStyle: MboxMessageTimeStyle,
    val sourceIconStyle: MboxMessageSourceIconStyle,
) {
    companion object {
        /**
         * Builds each part from its own createDefault, so the default values live in the part
         * classes.
         */
        fun createDefault(): MboxThemeMessageStyle {
            return MboxThemeMessageStyle(
                iconStyle = MboxMessageIconStyle.createDefault(),
                titleStyle = MboxMessageTitleStyle.createDefault(),
                descriptionStyle = MboxMessageDescriptionStyle.createDefault(),
                timeStyle = MboxMessageTimeStyle.createDefault(),
                sourceIconStyle = MboxMessageSourceIconStyle.createDefault(),
            )
        }
    }
}
