/*
 * Shows a network image inside Compose by hosting a classic ImageView. The factory builds the view
 * once, and update sets its scale type and hands imageUrl to the loader from MboxEnvironment.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.common

import android.widget.ImageView
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.mbox.MboxEnvironment

/** An image from the network, loaded by the host app's MboxImageLoader and clipped to shape. */
@Composable
internal fun RemoteImageCompose(
    width: Dp,
    height: Dp,
    imageUrl: String,
    shape: Shape,
    scaleType: ContentScale,
    modifier: Modifier = Modifier,
) {
    // Only ContentScale.Fit maps to FIT_CENTER; every other scale, including Inside and
    // FillBounds, becomes CENTER_CROP.
    AndroidView(
        factory = { context -> ImageView(context) },
        modifier = modifier.size(width = width, height = height).clip(shape),
        update = { imageView ->
            imageView.scaleType = if (scaleType == ContentScale.Fit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            MboxEnvironment.getImageLoader().loadImage(imageUrl, imageView)
        }
    )
}
