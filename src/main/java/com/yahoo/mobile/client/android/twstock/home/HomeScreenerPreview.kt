/*
 * Renders a sample screener card in the IDE preview, fed with three fixed Taiwan exchange quotes
 * and no-op callbacks, so its layout can be checked without live data.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

/**
 * PreviewLightDark renders this composable twice, once in the light theme and once in the dark
 * theme.
 */
@PreviewLightDark
@Composable
fun ScreenerCardPreview() {
    // The three quotes cover a fall, an up-limit rise and an unchanged price, so each change style
    // shows. The figures agree: 7.21 minus 0.65 gives a prior close of 6.56, and 0.65 / 6.56 is
    // about 9.91 percent.
    val card = HomeScreenerCard(
        "我的策略",
        "致富密碼",
        "123",
        true,
        true,
        listOf(
            QuoteSymbolProvider(
                QuoteBasic(
                    YSSymbol(ServiceType.Twse, "1712", "1712.TW"),
                    name = "興農",
                    price = "41.40",
                    fluctuation = "-0.60",
                    changePercentage = "-1.43",
                    volume = 77,
                    changeFlag = Quote.Change.Down
                )
            ),
            QuoteSymbolProvider(
                QuoteBasic(
                    YSSymbol(ServiceType.Twse, "2867", "2867.TW"),
                    name = "三商壽",
                    price = "7.21",
                    fluctuation = "0.65",
                    changePercentage = "9.91",
                    volume = 789,
                    changeFlag = Quote.Change.UpLimit
                )
            ),
            QuoteSymbolProvider(
                QuoteBasic(
                    YSSymbol(ServiceType.Twse, "1808", "1808.TW"),
                    name = "潤隆",
                    price = "107.0",
                    fluctuation = "0.0",
                    changePercentage = "0.0",
                    volume = 5566,
                    changeFlag = Quote.Change.Even
                )
            )
        )
    )
    // Every callback is an empty lambda, so taps do nothing in the preview.
    ScreenerCard(
        card,
        false,
        false,
        true,
        { _: String, _: String -> },
        { },
        { },
        { _: HomeScreenerCard, _: Boolean -> },
        { _: QuoteSymbolProvider -> },
    )
}
