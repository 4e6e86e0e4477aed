/*
 * Lays out a full-width row with the title on the left taking the remaining space. Only when
 * onDetailClick is given does the row get a 24dp chevron at its end; the same null check decides
 * whether the row is clickable, so the chevron and the tap target always appear together.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The title row of a module. With onDetailClick the whole row opens the module's detail page and
 * ends in a chevron.
 */
@Composable
fun StockModuleHeader(
    title: String,
    onDetailClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the padded area is part of the tap target and shows the
    // ripple.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onDetailClick != null) Modifier.clickable(onClick = onDetailClick) else Modifier)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // maxLines 1 keeps a long title on one line, and weight(1f) lets the chevron keep its own
        // 24dp.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.title,
            maxLines = 1,
        )
        if (onDetailClick != null) {
            StockIcon(
                icon = StockIcons.ChevronRight,
                modifier = Modifier.size(24.dp),
                tint = StockTheme.colors.iconSecondary,
            )
        }
    }
}
