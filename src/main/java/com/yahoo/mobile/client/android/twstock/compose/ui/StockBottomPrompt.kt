/*
 * Draws one horizontal row inside a rounded card: a 48dp image that Coil loads from iconUrl, a
 * column holding the title and subtitle, a small action button and a close icon. The component
 * keeps no state of its own. The two callbacks only report taps, and the caller decides whether
 * the prompt goes away.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * A card at the bottom of a screen that promotes a feature: an icon, a title and subtitle, an
 * action button and a close button.
 */
@Composable
fun StockBottomPrompt(
    iconUrl: String?,
    title: String,
    subtitle: String,
    buttonText: String,
    onButtonClick: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first padding is a 12dp margin outside the rounded background. The second padding is the
    // 12dp inner space around the content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp)
            .background(StockTheme.colors.backgroundLevel3, RoundedCornerShape(12.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so the icon is treated as decorative by accessibility
        // services.
        AsyncImage(
            model = iconUrl,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
        )
        // weight(1f) gives the texts all the width left after the image, the button and the close
        // icon, so those three keep their natural size.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = title, color = StockTheme.colors.textPrimary, fontSize = 16.sp, style = StockTheme.typography.bold)
            Text(text = subtitle, color = StockTheme.colors.textSecondary, fontSize = 14.sp)
        }
        StockButton(text = buttonText, size = StockButtonSize.Small, onClick = onButtonClick)
        StockIconButton(icon = StockIcons.Close, onClick = onClose)
    }
}
