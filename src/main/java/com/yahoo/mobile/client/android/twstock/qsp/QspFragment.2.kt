package com.yahoo.mobile.client.android.twstock.qsp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon

/**
 * Title row for one tab; compact mode uses fixed-size text while the regular mode autosizes, and
 * both may append a VIP badge.
 */
@Composable
private fun Tab(
    tab: QspFragment.Tab,
    selected: Boolean,
    compact: Boolean,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        val tabTitle = stringResource(tab.tabTitle)
        // Compact tabs mark selection with purple over primary text; regular tabs mark it only by
        // raising tertiary text to primary.
        val color = if (compact) {
            if (selected) StockTheme.colors.textHighLightPurple else StockTheme.colors.textPrimary
        } else {
            if (selected) StockTheme.colors.textPrimary else StockTheme.colors.textTertiary
        }
        if (compact) {
            Text(
                text = tabTitle,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                color = color,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        } else {
            // Regular titles are held to a single line so long titles do not wrap.
            StockAutosizingText(
                text = tabTitle,
                color = color,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        // The badge sits 8dp after the title and only appears for tabs flagged showVipIcon.
        if (tab.showVipIcon) {
            Spacer(
                modifier = Modifier.width(8.dp)
            )
            StockVipIcon(
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
