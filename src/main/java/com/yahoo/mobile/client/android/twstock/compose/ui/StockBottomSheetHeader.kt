/*
 * Draws a rounded-top header for a bottom sheet: a drag handle centred at the top, a row holding
 * the title, an optional VIP badge and a close button pushed to the right end, and a divider along
 * the bottom. All three children share one Box, so they are layered over each other, not stacked.
 * The Box's top padding of 8dp offsets all of them. The header keeps no state and only forwards
 * close taps to onCloseClick.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * 通用的 Bottom Sheet Header。
 *
 * @param title 標題文字
 * @param showVipIcon 是否顯示 VIP 標籤，預設為 false
 * @param onCloseClick 點擊關閉按鈕後的回調
 */
@Composable
fun StockBottomSheetHeader(
    title: String,
    onCloseClick: () -> Unit,
    showVipIcon: Boolean = false,
) {
    // Background comes before padding, so the 8dp top inset is painted too. The 56dp is only a
    // minimum: a taller row grows the Box, and the bottom-aligned divider follows the new bottom
    // edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(
                StockTheme.colors.backgroundLevel2,
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
            )
            .padding(top = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // 拉環指示
        Spacer(
            modifier = Modifier
                .width(32.dp)
                .height(4.dp)
                .background(StockTheme.colors.bottomSheetDragBar, RoundedCornerShape(2.dp))
                .align(Alignment.TopCenter)
        )

        // The row has start padding but no end padding, so the close button sits flush against the
        // right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 標題
            Text(
                text = title,
                modifier = Modifier
                    .wrapContentWidth()
                    .heightIn(min = 24.dp),
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
                style = StockTheme.typography.medium
            )

            // When false, neither the 4dp gap nor the badge is emitted, so the title leads
            // straight into the flexible spacer.
            if (showVipIcon) {
                Spacer(modifier = Modifier.width(4.dp))
                StockVipIcon(
                    modifier = Modifier.size(20.dp)
                )
            }

            // A Row measures its unweighted children first. This spacer therefore takes only the
            // width left by the title, badge and button, which pushes the button to the end.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onCloseClick) {
                StockIcon(
                    icon = StockIcons.Close,
                    contentDescription = "Close",
                    tint = StockTheme.colors.bottomSheetIcon,
                    modifier = Modifier.size(24.dp)
                )
            }
        }

        // 分隔線
        StockDivider(
            Modifier.align(Alignment.BottomCenter),
            0.dp
        )
    }
}

/**
 * Preview for StockBottomSheetHeader.
 */
@Preview(showBackground = true)
@Composable
private fun StockBottomSheetHeaderPreview() {
    // darkTheme is set to true, so the preview renders in the dark palette.
    StockTheme(darkTheme = true) {
        StockBottomSheetHeader(
            title = "市場開盤前 (08:30)",
            onCloseClick = { println("Close button clicked!") }
        )
    }
}
