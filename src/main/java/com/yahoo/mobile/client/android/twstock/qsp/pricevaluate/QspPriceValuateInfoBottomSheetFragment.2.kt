package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetHeader

@Composable
private fun InfoBottomSheet(
    sheet: QspPriceValuateUiModel.Section.BottomSheet,
    onCloseClick: () -> Unit
) {
    // Only the top corners are rounded, so the sheet meets the bottom edge of the screen flush.
    val roundCorner = RoundedCornerShape(
        topStart = 8.dp,
        topEnd = 8.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
    )
    // The background takes the same shape, so its fill follows the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel2, roundCorner),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockBottomSheetHeader(
            title = sheet.title,
            onCloseClick = onCloseClick
        )
        // The header sits outside this scrolling column, so the title and close button stay
        // visible while a long message scrolls.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = sheet.message,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp
            )
            // This bottom space keeps the last line of the message off the sheet's lower edge when
            // scrolled to the end.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
