/*
 * Renders a stock quote summary in Compose: name, price on a tinted rounded background, change
 * with an arrow, symbol id, total volume, inside/outside volume and a small sell/buy proportion
 * bar. StockSymbolQuote places these pieces in two weighted rows, all fed from one QuoteBasic.
 * StockSymbolQuoteWithStar wraps that layout with a star button and handles symbol clicks on its
 * outer row. StockSymbolQuoteBar reuses only the price and change pieces in a fixed-height strip.
 * The price background depends on remembered state that text layout writes and drawing reads, so
 * it is drawn from the latest measured text bounds.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.getPriceBoundingBox
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.priceBackgroundColor
import com.yahoo.mobile.client.android.twstock.quote.priceTextColor
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

/**
 * Symbol Name
 * Symbol Id
 */
@Composable
private fun SymbolNameText(
    name: String?,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false
) {
    // A null name shows the orDataEmptyCompose placeholder. The name wraps to at most two lines
    // unless singleLine is set, in which case it is limited to one.
    StockAutosizingText(
        text = name.orDataEmptyCompose(),
        maxLines = if (singleLine) 1 else 2,
        style = StockTheme.typography.bold,
        modifier = modifier.padding(end = 12.dp),
        color = StockTheme.colors.textPrimary,
        fontSize = 18.sp
    )
}

@Composable
private fun SymbolIdText(
    symbol: YSSymbol,
    modifier: Modifier = Modifier
) {
    // Shows the symbol's originalId, or the placeholder when that is null, on one line.
    Text(
        text = symbol.originalId.orDataEmptyCompose(),
        color = StockTheme.colors.textSecondary,
        fontSize = 16.toDpTextUnit(),
        maxLines = 1,
        modifier = modifier.padding(end = 12.dp)
    )
}

/**
 * 成交
 */
@Composable
private fun TotalVolumeText(
    volume: Int?,
    modifier: Modifier = Modifier
) {
    // Null, zero and negative volumes show the placeholder. Values of 100,000 or more are divided
    // by 1000, formatted to one decimal by StringUtils and given a K suffix, so 123,456 becomes
    // 123.456 before formatting. Smaller values such as 99,999 print unchanged.
    val volumeText = volume
        ?.takeIf { it > 0 }
        ?.let { v ->
            val value = v.toDouble()
            if (value >= 100_000) {
                "${StringUtils.roundOneDecimalAbsoluteWithoutComma(value / 1000.0)}K"
            } else {
                v.toString()
            }
        }.orDataEmptyCompose()
    // Lays out a secondary-coloured label followed by the value in the primary text colour.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        val keyTextColor = StockTheme.colors.textSecondary
        Text(
            text = stringResource(id = R.string.quote_volume),
            color = keyTextColor,
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            modifier = Modifier.padding(end = 4.dp)
        )
        Text(
            text = volumeText,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            modifier = Modifier.padding(end = 4.dp)
        )
    }
}

/**
 * 內外盤
 */
@Composable
private fun SingleVolumeText(
    singleVolume: Int?,
    style: Quote.SellBuyStyle?,
    modifier: Modifier = Modifier
) {
    // Uses the same placeholder and K-suffix rule as the total volume.
    val volumeText = singleVolume
        ?.takeIf { it > 0 }
        ?.let { v ->
            val value = v.toDouble()
            if (value >= 100_000) {
                "${StringUtils.roundOneDecimalAbsoluteWithoutComma(value / 1000.0)}K"
            } else {
                v.toString()
            }
        }.orDataEmptyCompose()
    // Sell maps to the price-down colour and Buy to price-up. A null style, or any other style,
    // falls back to neutral.
    val valueColor = when (style) {
        Quote.SellBuyStyle.Sell -> {
            StockTheme.colors.priceDown
        }

        Quote.SellBuyStyle.Buy -> {
            StockTheme.colors.priceUp
        }

        else -> {
            StockTheme.colors.priceNeutral
        }
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        val keyTextColor = StockTheme.colors.textSecondary
        Text(
            text = stringResource(id = R.string.quote_single_volume),
            color = keyTextColor,
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            modifier = Modifier.padding(end = 4.dp)
        )
        Text(
            text = volumeText,
            color = valueColor,
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            modifier = Modifier.padding(end = 4.dp)
        )
    }
}

/**
 * Large Price Text
 */
@Composable
fun StockQuotePriceText(
    text: String?,
    textColor: Color,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 22.toDpTextUnit()
) {
    // Holds the measured text bounds. onTextLayout writes it and drawBehind reads it, so a new
    // layout redraws the background. Until the first layout it stays Rect.Zero.
    val rectState = remember { mutableStateOf(Rect.Zero) }
    // The same resolved string is both displayed and measured, so the placeholder also gets a
    // background box.
    val actualText = text.orDataEmptyCompose()
    val density = LocalDensity.current
    Text(
        text = actualText,
        color = textColor,
        fontSize = fontSize,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { result ->
            val boxes = result.getPriceBoundingBox(0, actualText.length)
            val b = boxes.first()
            with(density) {
                // The rect is widened by 2dp on each side horizontally; its vertical extent
                // follows the measured price box.
                rectState.value = Rect(
                    left = b.left - 2.dp.toPx(),
                    top = b.top,
                    right = b.right + 2.dp.toPx(),
                    bottom = b.bottom
                )
            }
        },
        modifier = modifier
            .padding(end = 12.dp)
            .drawBehind {
                // The stored rect is already 2dp wider on each side, and inflate adds 2dp on every
                // side. At density 2, a price box spanning x 10–60px becomes 6–64px in
                // onTextLayout and then 2–68px here. Vertically it grows by 4px above and below.
                val r = rectState.value.inflate(2.dp.toPx())
                // drawBehind follows the end padding in the chain, so its coordinates match the
                // text layout and the measured rect lines up with the glyphs.
                drawRoundRect(
                    color = backgroundColor,
                    topLeft = r.topLeft,
                    size = r.size,
                    cornerRadius = CornerRadius(2.dp.toPx()),
                    style = Fill
                )
            },
        style = StockTheme.typography.medium
    )
}

/**
 * Fluctuation Text
 */
@Composable
fun StockQuoteFluctuationText(
    fluctuation: String?,
    changePercentage: String?,
    change: Quote.Change?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.toDpTextUnit()
) {
    // A null fluctuation shows the fluctuation_empty string. A null percentage shows the
    // fluctuation alone. When both are present they combine as, for example, "1.50 (0.85%)".
    val fluctuationText = (if (fluctuation == null) {
        null
    } else if (changePercentage == null) {
        fluctuation
    } else {
        "$fluctuation ($changePercentage)"
    }) ?: stringResource(R.string.fluctuation_empty)
    // Up and UpLimit use the up arrow with the price-up colour. Down and DownLimit use the down
    // arrow with price-down. Any other value, including null, has no icon and uses the primary
    // text colour.
    val (icon, color) = when (change) {
        Quote.Change.Up, Quote.Change.UpLimit -> {
            StockIcons.ArrowQuoteUp to StockTheme.colors.priceUp
        }

        Quote.Change.Down, Quote.Change.DownLimit -> {
            StockIcons.ArrowQuoteDown to StockTheme.colors.priceDown
        }

        else -> {
            null to StockTheme.colors.textPrimary
        }
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End,
        modifier = modifier
    ) {
        // The arrow and its 4dp gap appear only for a known direction, so flat quotes start
        // directly with the text.
        if (icon != null) {
            StockIcon(
                icon = icon,
                modifier = Modifier.size(10.dp),
                tint = color
            )
            Spacer(
                modifier = Modifier.width(4.dp)
            )
        }
        Text(
            text = fluctuationText,
            color = color,
            fontSize = fontSize,
            textAlign = TextAlign.End,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = StockTheme.typography.medium
        )
    }
}

@Composable
private fun RedGreenBar(
    symbol: YSSymbol,
    stats: Quote.Stats?,
    unknownVolume: Int?,
    modifier: Modifier = Modifier
) {
    // Index and market-index symbols never show the bar, though the Box still takes its weighted
    // space.
    val isIndex = symbol.twSymbolType == TwSymbolType.Index || symbol.twSymbolType == TwSymbolType.MarketIndex
    // Missing stats or unknown volume count as zero.
    val sell = stats?.sellVolume ?: 0
    val buy = stats?.buyVolume ?: 0
    val nothing = unknownVolume ?: 0
    Box(
        contentAlignment = Alignment.CenterEnd,
        modifier = modifier
    ) {
        // The bar appears only when at least one count is nonzero, which keeps the divisor below
        // from being zero for non-negative counts.
        if (!isIndex && (sell != 0 || buy != 0 || nothing != 0)) {
            // For example, with sell 30, buy 50 and unknown 20, the total is 100. The sell segment
            // is 0.3 × 32 = 9.6dp from the start and the buy segment is 0.5 × 32 = 16dp from the
            // end. The remaining 6.4dp of neutral background represents the unknown share.
            val all = (sell + buy + nothing).toFloat()
            val buyPct = buy / all
            val sellPct = sell / all
            // The bar is 32dp wide and 7dp high. Segment widths are fractions of this same number,
            // so the two must stay in step.
            val defaultWidth = 32f
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .size(defaultWidth.dp, 7.dp)
                    .background(StockTheme.colors.priceNeutral)
            ) {
                // Sell share grows from the start, buy share from the end
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width((sellPct * defaultWidth).dp)
                        .background(StockTheme.colors.priceDown)
                )

                // Aligning to CenterEnd pins the buy segment to the right edge, so the sell and
                // buy segments grow toward each other.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width((defaultWidth * buyPct).dp)
                        .background(StockTheme.colors.priceUp)
                        .align(Alignment.CenterEnd)
                )
            }
        }
    }
}

/**
 * Builds two rows: name, price and change on top, and id, volumes and the proportion bar below. A
 * non-null onClick makes the padded content clickable.
 */
@Composable
fun StockSymbolQuote(
    quoteBasic: QuoteBasic,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    onClick: (() -> Unit)?
) {
    // padding comes before clickable in the chain, so the 12dp top and 8dp bottom padding lie
    // outside the click area.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .padding(top = 12.dp, bottom = 8.dp)
            .then(
                if (onClick != null) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                }
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
        ) {
            // The top row splits its width by weights 0.3, 0.3 and 0.4.
            SymbolNameText(
                name = quoteBasic.name,
                modifier = Modifier.weight(0.3f),
                singleLine = singleLine
            )
            StockQuotePriceText(
                text = quoteBasic.formattedPrice,
                textColor = quoteBasic.priceTextColor(),
                backgroundColor = quoteBasic.priceBackgroundColor(),
                modifier = Modifier.weight(0.3f)
            )
            StockQuoteFluctuationText(
                fluctuation = quoteBasic.formattedFluctuation,
                changePercentage = quoteBasic.formattedChangePercentage,
                change = quoteBasic.changeFlag,
                modifier = Modifier.weight(0.4f)
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        // The bottom row weights are 0.3, 0.35, 0.23 and 0.12, which sum to 1.0.
        Row(
            Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            SymbolIdText(symbol = quoteBasic.symbol, Modifier.weight(0.3f))
            TotalVolumeText(volume = quoteBasic.volume, Modifier.weight(0.35f))
            SingleVolumeText(
                singleVolume = quoteBasic.singleVolume,
                style = quoteBasic.sellBuyStyle,
                modifier = Modifier.weight(0.23f)
            )
            RedGreenBar(
                symbol = quoteBasic.symbol,
                stats = quoteBasic.stats,
                unknownVolume = quoteBasic.unknownVolume,
                modifier = Modifier.weight(0.12f)
            )
        }
    }
}

/**
 * Shows a quote row that grows to fill the space beside a star toggle, with a minimum height of
 * 72dp.
 */
@Composable
fun StockSymbolQuoteWithStar(
    quoteBasic: QuoteBasic,
    starStatus: StarStatus,
    onStarClick: () -> Unit,
    onSymbolClick: () -> Unit,
    singleLine: Boolean = false
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .padding(start = 20.dp, end = 8.dp)
            .clickable(onClick = onSymbolClick)
    ) {
        // onClick is null so the inner column adds no clickable of its own, and taps on the quote
        // reach the outer row's onSymbolClick. The star button keeps its own onStarClick.
        StockSymbolQuote(
            quoteBasic = quoteBasic,
            modifier = Modifier.weight(1f),
            singleLine = singleLine,
            onClick = null
        )
        StockStarIconButton(
            starStatus = starStatus,
            onClick = onStarClick
        )
    }

}

/**
 * Shows a 32dp strip with price and change only, on the level-2 background.
 */
@Composable
fun StockSymbolQuoteBar(
    quoteBasic: QuoteBasic,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .height(32.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 16.dp)
    ) {
        // Price and change each take half the width. The change text here is 18 instead of its
        // default 16.
        StockQuotePriceText(
            text = quoteBasic.formattedPrice,
            textColor = quoteBasic.priceTextColor(),
            backgroundColor = quoteBasic.priceBackgroundColor(),
            modifier = Modifier.weight(0.5f)
        )
        StockQuoteFluctuationText(
            fluctuation = quoteBasic.formattedFluctuation,
            changePercentage = quoteBasic.formattedChangePercentage,
            change = quoteBasic.changeFlag,
            modifier = Modifier.weight(0.5f),
            fontSize = 18.toDpTextUnit()
        )
    }
}
