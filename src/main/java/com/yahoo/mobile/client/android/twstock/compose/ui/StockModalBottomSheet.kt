/*
 * Builds a modal bottom sheet with a fixed header: a bold title, an optional VIP icon, a close
 * button and a bottom divider. The general overload takes arbitrary column content. The
 * description overload wraps a plain string in a scrollable paragraph and delegates to the general
 * one. The same onDismissRequest reaches both the sheet's own dismiss handling and the header's
 * close button.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 *  Stock Bottom Sheet with header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockModalBottomSheet(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
    onDismissRequest: () -> Unit,
    state: SheetState = rememberModalBottomSheetState(),
) {
    // An empty dragHandle removes the default handle, so the header is the topMost element. Only
    // the top corners are rounded, because the sheet rises from the bottom edge.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        containerColor = StockTheme.colors.backgroundLevel2,
        dragHandle = {},
    ) {
        // The header always comes first. The caller's content runs in this ColumnScope, so its
        // children stack directly below the header.
        Column {
            StockModalBottomSheetHeader(title = title, onDismissRequest = onDismissRequest)
            content()
        }
    }
}

/**
 *  Stock Modal Bottom Sheet with header and paragraph content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockModalBottomSheet(
    title: String,
    description: String,
    onDismissRequest: () -> Unit,
    state: SheetState = rememberModalBottomSheetState(),
) {
    // Passing state through lets a caller who holds the SheetState control this sheet the same way
    // as the general overload.
    StockModalBottomSheet(
        title = title,
        content = {
            StockModalBottomSheetContent(description = description)
        },
        onDismissRequest = onDismissRequest,
        state = state,
    )
}

@Composable
private fun StockModalBottomSheetContent(
    description: String,
) {
    // Vertical scrolling lets a long description scroll inside the sheet instead of being cut off.
    // It is framed by 20dp of space above and 40dp below.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            modifier = Modifier.padding(horizontal = 20.dp),
            text = description,
            fontSize = 16.sp,
            color = StockTheme.colors.textPrimary,
        )
        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Composable
private fun StockModalBottomSheetHeader(
    title: String,
    onDismissRequest: () -> Unit,
    showVip: Boolean = false,
) {
    // A Box lets the divider overlay the row at the bottom rather than stacking under it. The
    // background comes before the bottom padding, so it fills the full 44dp-minimum height while
    // the row and divider sit 4dp above the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(bottom = 4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .heightIn(min = 24.dp),
                text = title,
                fontSize = 16.sp,
                style = StockTheme.typography.bold,
                color = StockTheme.colors.textPrimary
            )
            if (showVip) {
                Spacer(modifier = Modifier.width(4.dp))
                StockVipIcon(modifier = Modifier.size(20.dp))
            }
            // This weighted spacer takes all leftover width, which pushes the close button to the
            // far end whatever the title's length.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onDismissRequest) {
                StockIcon(icon = StockIcons.Close)
            }
        }
        // The divider is aligned to the bottom centre of the Box, so it does not take space from
        // the row's height.
        StockDivider(modifier = Modifier.align(Alignment.BottomCenter), 0.dp)
    }
}
