/*
 * Draws a 24dp loader icon that spins without stopping, one full linear turn per second, tinted
 * with the theme's purple highlight. StockLoaderDialog places a message above that spinner inside
 * a modal dialog with rounded corners.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.valsatec.android.podcast.ui.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.drawableResId

@Composable
fun StockLoader(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "loader")
    // Rotation runs from 0 to 360 over 1000 ms, then restarts at 0. The two angles look the same,
    // so the loop shows no jump. For example, at 250 ms the angle is 90.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0F,
        targetValue = 360F,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing)
        ),
        label = "loaderRotation"
    )

    // The caller's modifier sizes and places the surrounding Box, while the icon stays 24dp and
    // centred inside it.
    Box(modifier, contentAlignment = Alignment.Center) {
        Icon(
            painter = painterResource(id = R.drawable.icon_loader),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .rotate(rotation)
                .semantics {
                    // Exposes the drawable's resource id as a semantics property, because the null
                    // content description leaves the icon with no text label.
                    drawableResId = R.drawable.icon_loader
                },
            tint = StockTheme.colors.backgroundHighlightPurple
        )
    }
}

@Composable
fun StockLoaderDialog(message: String, minWidth: Dp) {
    // The empty callback ignores back presses and outside taps, so the dialog stays until the
    // caller stops composing it.
    Dialog(onDismissRequest = {}) {
        // widthIn sets only a minimum, so a long message can widen the panel. The background comes
        // before padding so the colour also fills the 20dp inset.
        Column(
            modifier = Modifier
                .widthIn(minWidth)
                .background(
                    StockTheme.colors.backgroundLevel2,
                    RoundedCornerShape(8.dp)
                )
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = message,
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp
            )
            Spacer(Modifier.height(16.dp))
            // With the default modifier, the Box wraps just the icon and the Column centres it
            // horizontally.
            StockLoader()
        }
    }
}
