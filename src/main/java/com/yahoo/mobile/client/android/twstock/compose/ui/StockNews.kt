/*
 * Renders one news list entry as a clickable row, with a text column on the left for the title and
 * a metadata line, and an optional square thumbnail on the right. All content comes from a single
 * NcpContentData whose fields are all nullable, so each piece is drawn only when its value is
 * present. Colors come from StockTheme, and the image loads asynchronously through Coil.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromUtcString

/**
 * The caller's modifier is applied before the built-in chain, so anything it adds wraps the
 * background, click area and padding.
 */
@Composable
fun StockNews(
    news: NcpContentData,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes after clickable, so the touch target and ripple cover the whole row including
    // the 20dp and 12dp inset. Top alignment keeps the thumbnail level with the first line of a
    // title that wraps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the text whatever width is left after the thumbnail is measured, so a
        // long title ellipsizes instead of pushing the 92dp image out. With no thumbnail, the
        // column fills the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Without a title the rest of the item (source, time, thumbnail) is not shown
            news.title?.let { title ->
                Text(
                    modifier = Modifier.heightIn(min = 24.dp),
                    text = title,
                    maxLines = 3,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    overflow = TextOverflow.Ellipsis
                )
            } ?: return@Row

            // The minimum height of 18dp keeps this line's height even when both source and time
            // are null, so the space under the title stays the same.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The source label is skipped when either the provider or its display name is
                // null.
                news.provider?.displayName?.let { source ->
                    Text(
                        modifier = Modifier.heightIn(min = 18.dp),
                        text = source,
                        maxLines = 1,
                        color = StockTheme.colors.textSecondary,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // pubDate is a UTC string that formatRelativeTimeFromUtcString turns into relative
                // text. If either step yields null, no time is shown.
                news.pubDate?.formatRelativeTimeFromUtcString()?.let { time ->
                    Text(
                        modifier = Modifier.heightIn(min = 18.dp),
                        text = time,
                        maxLines = 1,
                        color = StockTheme.colors.textSecondary,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        // Only the "276x276" rendition is requested. If the thumbnail or that tag is missing,
        // neither the image nor its 20dp start padding appears. The placeholder color fills the
        // box while loading, and the null contentDescription marks the image as decorative.
        news.thumbnail?.getUrlByTag("276x276")?.let { url ->
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 20.dp)
                    .size(92.dp)
                    .clip(RoundedCornerShape(8.dp)),
                placeholder = ColorPainter(StockTheme.colors.backgroundLevel3)
            )
        }
    }
}
