/*
 * Renders a tappable ad row with the headline above a one-line sponsor credit. The whole padded
 * column is the click target, so a tap anywhere, including the padding, calls onClick. Colors come
 * from StockTheme, and the caller's modifier is applied before the width, background and click
 * modifiers.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

@Composable
fun StockBottomAd(
    headline: String,
    sponsor: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background and clickable come before padding, so the 20/12 dp inset sits inside the colored,
    // tappable area rather than outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = StockTheme.colors.backgroundLevel2)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A headline longer than two lines is cut, and the second line ends with an ellipsis.
        Text(
            text = headline,
            modifier = Modifier.fillMaxWidth(),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The sponsor is passed as a format argument to the string resource. Overflow is left at
        // its default, so a long credit is clipped with no ellipsis.
        Text(
            text = stringResource(R.string.ad_sponsored, sponsor),
            modifier = Modifier.fillMaxWidth(),
            color = StockTheme.colors.textSecondary,
            fontSize = 12.toDpTextUnit(),
            maxLines = 1,
        )
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun StockBottomAdPreview() {
    StockTheme(darkTheme = true) {
    }
}
