/*
 * Draws the main icon of a message row. It shows the message's remote thumbnail when it has a URL,
 * and otherwise a local default icon chosen by app id. Both branches take their size and scale
 * type from the theme's icon style, so the row keeps the same footprint whichever image appears.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.messagelist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme
import com.yahoo.mobile.client.android.mbox.compose.ui.common.RemoteImageCompose
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxThumbnailStyle
import com.yahoo.mobile.client.android.mbox.util.AppIdUtils

@Composable
fun MessageIconCompose(
    modifier: Modifier = Modifier,
    message: MboxMessage
) {
    // A null app id becomes an empty string, which is passed unchanged to the default icon lookup
    // below.
    val appId = message.appId ?: ""
    val imageUrl = message.data?.thumbnailUrl
    val thumbnailStyle = message.data?.thumbnailStyle

    // An empty URL counts as absent, just like null, so it falls through to the default icon.
    if (!imageUrl.isNullOrEmpty()) {
        // Only the Circle style value gives a round thumbnail. Any other style, including a
        // missing one, gets 8dp rounded corners.
        val shape = when (thumbnailStyle) {
            MboxThumbnailStyle.Circle.value -> CircleShape
            else -> RoundedCornerShape(8.dp)
        }
        RemoteImageCompose(
            width = MboxCustomTheme.styleMessage.iconStyle.width,
            height = MboxCustomTheme.styleMessage.iconStyle.height,
            imageUrl = imageUrl,
            shape = shape,
            scaleType = MboxCustomTheme.styleMessage.iconStyle.scaleType,
            modifier = modifier,
        )
    } else {
        // The fallback always uses 8dp rounded corners, whatever the thumbnail style says.
        val defaultIcon = AppIdUtils.getDefaultIconResId(appId)

        Image(
            painter = painterResource(id = defaultIcon),
            contentDescription = "Message Icon",
            modifier = modifier
                .size(
                    width = MboxCustomTheme.styleMessage.iconStyle.width,
                    height = MboxCustomTheme.styleMessage.iconStyle.height
                )
                .clip(RoundedCornerShape(8.dp)),
            contentScale = MboxCustomTheme.styleMessage.iconStyle.scaleType
        )
    }
}
