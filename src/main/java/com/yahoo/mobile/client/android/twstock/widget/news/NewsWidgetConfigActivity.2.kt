package com.yahoo.mobile.client.android.twstock.widget.news

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory

/**
 * Stateless: shows the given category as selected and reports taps through onSelect, so the caller
 * must store the choice and pass it back in.
 */
@Composable
private fun Content(category: NewsCategory, onSelect: (NewsCategory) -> Unit, modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.news_widget_config_title),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp
        )

        // Options follow NewsCategory declaration order, so a new entry appears here without
        // changes.
        for ((index, newsCategory) in NewsCategory.entries.withIndex()) {
            NewsCategoryOption(
                title = newsCategory.title, selected = category == newsCategory, onClick = {
                    onSelect(newsCategory)
                }
            )

            // No divider after the last option
            if (index != NewsCategory.entries.size - 1) {
                StockDivider()
            }
        }
    }
}

@Composable
private fun NewsCategoryOption(title: String, selected: Boolean, onClick: () -> Unit) {
    // The whole row is the selectable target with radio semantics, so tapping the label also
    // selects, and the row stays at least 56dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .selectable(
                selected = selected,
                onClick = onClick,
                role = Role.RadioButton
            )
            .padding(start = 12.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Gets the same onClick so a tap on the button itself also selects.
        StockRadioButton(
            selected = selected,
            onClick = onClick
        )

        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp
        )
    }
}
