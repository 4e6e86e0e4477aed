/*
 * A list of feature tips, each a title over its text and, when given, a picture loaded from its
 * address.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * One tip; a null image means that tip shows text only.
 */
data class QspFeatureTipUiModel(
    val title: String,
    val content: String,
    val image: String? = null,
)

/**
 * Composes every item at once in a plain Column, not a lazy list; an empty list gives just the
 * padded column.
 */
@Composable
internal fun FeatureTipModule(items: List<QspFeatureTipUiModel>) {
    /**
     * The 16.dp spacing sits between every child, so it separates an item's title from its text as
     * well as one item from the next.
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEach { item ->
            Text(
                text = item.title,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Secondary colour and smaller type set the text below its title.
            Text(
                text = item.content,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
            // Without an image nothing is emitted, so no gap is left for it.
            item.image?.let {
                // Coil loads the address asynchronously; the title doubles as the description for
                // accessibility.
                AsyncImage(
                    model = it,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
