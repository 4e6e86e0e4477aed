package com.yahoo.mobile.client.android.twstock.qsp.ta

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIconButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteFluctuationText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuotePriceText
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.priceBackgroundColor
import com.yahoo.mobile.client.android.twstock.quote.priceTextColor

/**
 * Landscape quote bar. A null basic still shows the close button and an empty name, but the price
 * and change texts are left out.
 */
@Composable
fun StockSymbolQuoteBarLandscape(
    basic: QuoteBasic?,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Height is fixed at 40dp with children centered vertically, so the 16 and 18 text sizes must
    // fit inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 關閉按鈕
        StockIconButton(
            StockIcons.Close,
            onCloseClick
        )

        // 股票名稱
        Text(
            text = buildSymbolNameTopBarAnnotatedString(
                basic?.symbol?.originalId ?: "",
                basic?.name ?: ""
            ),
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            style = StockTheme.typography.normal
        )

        // Fixed gap after the name. The name has no weight, so a long single-line name pushes the
        // price block right instead of shrinking.
        Spacer(modifier = Modifier.width(40.dp))

        // 股價
        if (basic != null) {
            // Text and background colors both come from the same basic, so they change together
            // with the quote.
            StockQuotePriceText(
                basic.formattedPrice,
                priceTextColor(basic),
                priceBackgroundColor(basic),
                Modifier.wrapContentSize(),
                18.toDpTextUnit()
            )

            Spacer(modifier = Modifier.width(8.dp))

            // 漲跌幅
            StockQuoteFluctuationText(
                basic.formattedFluctuation,
                basic.formattedChangePercentage,
                basic.changeFlag,
                Modifier.wrapContentSize(),
                16.toDpTextUnit()
            )
        }
    }
}
