/*
 * Draws the small circular source avatar for a message row. A non-empty avatar URL always wins.
 * Otherwise the app's default icon is shown, but only when the caller enables property icons and
 * the message's app id is in the given set. In every other case nothing is emitted, so the slot
 * takes no layout space.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.messagelist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme
import com.yahoo.mobile.client.android.mbox.compose.ui.common.RemoteImageCompose
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.util.AppIdUtils

@Composable
fun MessageSourceIconCompose(
    modifier: Modifier = Modifier,
    message: MboxMessage,
    showPropertyIconEnabled: Boolean,
    showPropertyIconAppIds: Set<String>
) {
    val imageUrl = message.data?.avatarUrl
    // The avatar comes before the property-icon flags, so a message with an avatar URL shows it
    // even when property icons are disabled.
    if (!imageUrl.isNullOrEmpty()) {
        RemoteImageCompose(
            width = MboxCustomTheme.styleMessage.sourceIconStyle.width,
            height = MboxCustomTheme.styleMessage.sourceIconStyle.height,
            imageUrl = imageUrl,
            shape = CircleShape,
            scaleType = MboxCustomTheme.styleMessage.sourceIconStyle.scaleType,
            modifier = modifier,
        )
    } else if (showPropertyIconEnabled && message.appId in showPropertyIconAppIds) {
        // The elvis turns a nullable app id into the non-null string that the icon lookup takes.
        val appId = message.appId ?: ""
        val defaultIcon = AppIdUtils.getDefaultIconResId(appId)
        // Unlike the main message icon, this fallback is clipped to a circle to match the avatar
        // shape.
        Image(
            painter = painterResource(id = defaultIcon),
            contentDescription = "Message Source Icon",
            modifier = modifier
                .size(
                    width = MboxCustomTheme.styleMessage.sourceIconStyle.width,
                    height = MboxCustomTheme.styleMessage.sourceIconStyle.height
                )
                .clip(CircleShape),
            contentScale = MboxCustomTheme.styleMessage.sourceIconStyle.scaleType
        )
    }
}
