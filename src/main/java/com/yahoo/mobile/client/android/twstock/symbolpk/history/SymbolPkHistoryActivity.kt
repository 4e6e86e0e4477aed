/*
 * Draws the header row above the PK history list, with a label on the left and a text-style clean
 * button on the right. The label takes all the width the button leaves, which keeps the button at
 * the trailing edge. Passing null for onCleanClick disables the button. A preview renders the
 * header in StockTheme with a no-op callback.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit

@Composable
fun HistoryHeader(onCleanClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without weight(1f) the label would take only its own width, and the button would sit
        // right after it instead of at the end of the row.
        Text(
            text = stringResource(R.string.symbol_pk_history_pk_again),
            modifier = Modifier
                .weight(1f),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp
        )
        // isEnabled depends only on whether a callback was given. Both the clickable modifier and
        // onClick invoke that same callback, each through a null-safe call.
        StockButton(
            text = stringResource(R.string.symbol_pk_history_clean),
            modifier = Modifier.clickable { onCleanClick?.invoke() },
            textSizeUnit = TextSizeUnit.Sp,
            size = StockButtonSize.Medium,
            shape = StockButtonType.Text,
            isEnabled = onCleanClick != null,
            onClick = { onCleanClick?.invoke() }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun HistoryHeaderPreview() {
    StockTheme(true) {
        // A non-null empty lambda is passed so that the preview shows the enabled form of the
        // button.
        HistoryHeader(onCleanClick = {})
    }
}
