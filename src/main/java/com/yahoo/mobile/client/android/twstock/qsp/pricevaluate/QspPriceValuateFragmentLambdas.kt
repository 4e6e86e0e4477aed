/*
 * Composable lambdas for the price valuation screen. One is a disclaimer item for a lazy list. The
 * others are preview content that draws the section header and the price valuation bar with fixed
 * sample data, including a bar with no model.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.FormatType

// Disclaimer text shown at the end of the list, followed by bottom spacing
val disclaimerItem: @Composable LazyItemScope.() -> Unit = {
    val message = stringResource(id = R.string.price_valuate_disclaimer_message)
    val textTertiary = StockTheme.colors.textTertiary
    Text(
        modifier = Modifier.padding(horizontal = 20.dp),
        text = message,
        color = textTertiary,
        fontSize = 12.sp,
    )
    Spacer(modifier = Modifier.height(56.dp))
}

/**
 * Builds a bottom-sheet section with a fixed title and an empty second string, and passes a lambda
 * that does nothing.
 */
val sectionHeaderPreview: @Composable () -> Unit = {
    SectionHeader(
        QspPriceValuateUiModel.Section.BottomSheet("\u80a1\u50f9\u6de8\u503c\u6bd4\u8a55\u50f9", ""),
        { }
    )
}

/**
 * The model is built by position from one value, the ThreeLevelsFrom10 format and three ascending
 * values, so the preview shows a populated bar.
 */
val priceValuationBarPreview: @Composable () -> Unit = {
    PriceValuationBar(
        QspPriceValuateUiModel.Section.PriceValuationBarModel(
            30.1,
            FormatType.ThreeLevelsFrom10.getFormat,
            37.13,
            45.41,
            54.33,
        )
    )
}

/**
 * Passes null instead of a model, so the preview shows how the bar draws with no data.
 */
val emptyPriceValuationBarPreview: @Composable () -> Unit = {
    PriceValuationBar(null)
}
