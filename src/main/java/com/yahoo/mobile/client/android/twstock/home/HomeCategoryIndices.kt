/*
 * Renders a row of market index cards, each showing a title, price, fluctuation with change
 * percentage, and an amount. HomeCategoryIndices gives every index in the ui model an equal-width
 * Index card, and each card sends its quote symbol to onIndexClick when tapped. Quote strings are
 * parsed to doubles and passed to the QuoteStyleFormattable index itself, which supplies the
 * formatting, colors and arrow. PriceText measures its own laid-out text and feeds that box back
 * into a background drawn behind the price.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.getPriceBoundingBox
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteStyleFormattable
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

@Composable
fun HomeCategoryIndices(uiModel: HomeIndicesUiModel, onIndexClick: (symbol: YSSymbol) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each card gets weight 1f, so cards split the width evenly after the 40dp of horizontal
        // padding and 8dp gaps; with three cards there are two gaps totalling 16dp.
        uiModel.indices.forEach { index ->
            Index(modifier = Modifier.weight(1f), index = index, onIndexClick = onIndexClick)
        }
    }
}

@Composable
private fun Index(
    index: HomeIndicesUiModel.Index,
    modifier: Modifier = Modifier,
    onIndexClick: (symbol: YSSymbol) -> Unit
) {
    // The whole column is the tap target, so taps on the title, price or amount all report the
    // same symbol.
    Column(
        modifier = modifier.clickable { onIndexClick(index.quoteBasic.symbol) },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        StockAutosizingText(
            text = index.title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16,
            fontSizeUnit = TextSizeUnit.Dp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = StockTheme.typography.medium,
            modifier = Modifier.height(24.dp)
        )
        index.quoteBasic.price.let { price ->
            PriceText(price = price?.toDoubleOrNull(), formattable = index)
        }
        // apply makes quoteBasic the receiver, so fluctuation, price and changePercentage below
        // are its fields, each parsed the same way as the price.
        index.quoteBasic.apply {
            FluctuationText(
                fluctuation = fluctuation?.toDoubleOrNull(),
                price = price?.toDoubleOrNull(),
                changePercentage = changePercentage?.toDoubleOrNull(),
                formattable = index
            )
        }
        AmountText(amount = index.quoteBasic.stats?.amount)
    }
}

@Composable
private fun PriceText(price: Double?, formattable: QuoteStyleFormattable) {
    val formattedPrice = formattable.formatPrice(price)
    val color = formattable.getPriceColor(price)
    val colorBg = formattable.getPriceBackgroundColor(price)
    // The box is remembered state that onTextLayout writes and drawBehind reads. It starts as
    // Rect.Zero, so nothing is painted until the first layout reports a box.
    val textBoundingBox = remember { mutableStateOf(Rect.Zero) }
    val density = LocalDensity.current

    StockAutosizingText(
        text = formattedPrice,
        color = color,
        fontSize = 20,
        fontSizeUnit = TextSizeUnit.Dp,
        maxLines = 1,
        style = StockTheme.typography.medium,
        modifier = Modifier.drawBehind {
            val inflatedBox = textBoundingBox.value.inflate(2.dp.toPx())
            drawRoundRect(
                color = colorBg,
                topLeft = inflatedBox.topLeft,
                size = inflatedBox.size,
                cornerRadius = CornerRadius(2.dp.toPx()),
                style = Fill
            )
        },
        onTextLayout = { textLayoutResult ->
            textLayoutResult.getPriceBoundingBox(0, formattedPrice.length).first().let { rect ->
                // Widen the price box horizontally so the background has some padding
                textBoundingBox.value = Rect(
                    top = rect.top,
                    bottom = rect.bottom,
                    left = rect.left - density.run { 2.dp.toPx() },
                    right = rect.right + density.run { 2.dp.toPx() }
                )
            }
        }
    )
}

@Composable
private fun FluctuationText(
    fluctuation: Double?,
    price: Double?,
    changePercentage: Double?,
    formattable: QuoteStyleFormattable
) {
    val formattedFluctuation = formattable.formatFluctuation(fluctuation = fluctuation, lastPrice = price)
    val arrow = formattable.getFluctuationArrowIcon(fluctuation)
    val formattedChangePercent = formattable.formatChangePercentage(changePercentage)
    // The color comes from the price rather than the fluctuation, so this line shares the price
    // text's color rule.
    val color = formattable.getPriceColor(price)
    // The combined text looks like "<fluctuation> (<percentage>)", with both parts already
    // formatted by the index.
    val text = "$formattedFluctuation ($formattedChangePercent)"

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The arrow composable from the formatter is placed before the text and centered
        // vertically with it.
        arrow()
        StockAutosizingText(
            text = text,
            color = color,
            fontSize = 14,
            fontSizeUnit = TextSizeUnit.Dp,
            maxLines = 1,
            style = StockTheme.typography.medium
        )
    }
}

@Composable
private fun AmountText(amount: Double?) {
    // A non-null amount is divided by 100 before rounding to two decimals, so 123456 becomes
    // 1234.56. A null amount skips this step and passes through orDataEmptyCompose.
    val amountTbu = amount?.let {
        StringUtils.roundTwoDecimalAbsolute(it / 100)
    }.orDataEmptyCompose()
    // The value and the unit string go in separate spans so they can use the primary and secondary
    // text colors; the trailing space keeps them apart.
    val resTbu = buildAnnotatedString {
        withStyle(SpanStyle(color = StockTheme.colors.textPrimary)) {
            append("$amountTbu ")
        }
        withStyle(SpanStyle(color = StockTheme.colors.textSecondary)) {
            append(stringResource(id = R.string.quote_amount_unit))
        }
    }
    StockAutosizingText(
        text = resTbu,
        fontSize = 14,
        fontSizeUnit = TextSizeUnit.Dp,
        maxLines = 1,
        style = StockTheme.typography.medium
    )
}
