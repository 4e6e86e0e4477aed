/*
 * Builds a top app bar that collapses as the user scrolls, driven by the scroll behavior's height
 * offset. A custom Layout measures the child tagged "appbar" at its full height and stores that
 * height in composition state. It then reports a container height of full height plus the negative
 * offset. A SideEffect pushes the negative full height into the scroll state as its offset limit,
 * so scrolling can hide the bar completely. Clipping stops the child from drawing outside the
 * shrunken container.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Collapsing app bar driven by [scrollBehavior]. The [content] receives the layout id
 * that its app bar must carry so that it can be found and measured.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockCollapsableAppbar(
    scrollBehavior: TopAppBarScrollBehavior,
    content: @Composable (String) -> Unit = { layoutId ->
        CenterAlignedTopAppBar(
            title = { Text("應用程式名稱") },
            modifier = Modifier.layoutId(layoutId)
        )
    }
) {
    // Int.MAX_VALUE means not yet measured; until the first measure pass, both the height cap and
    // the offset limit are effectively unbounded.
    var totalHeight by remember { mutableIntStateOf(Int.MAX_VALUE) }
    // 每次組合完成後同步可收合的高度範圍
    SideEffect {
        // allow the app bar to scroll off by its full measured height
        if (scrollBehavior.state.heightOffsetLimit != -totalHeight.toFloat()) {
            // The limit is written only when it differs, so recompositions with an unchanged
            // height do not write to the scroll state again.
            scrollBehavior.state.heightOffsetLimit = -totalHeight.toFloat()
        }
    }

    val modifier = Modifier
        // 隱藏超出目前高度的內容
        .clipToBounds()
        .heightIn(
            max = with(LocalDensity.current) { (totalHeight).toDp() }
        )

    // Keyed on scrollBehavior so that a new behavior gets a policy that reads its own state;
    // totalHeight is delegated state, so the write below reaches the SideEffect and heightIn.
    val measurePolicy = remember(scrollBehavior) {
        MeasurePolicy { measurables, constraints ->
            // measurable: a child that can be measured
            // placeable: layout位置上的子項
            val placeable: Placeable = measurables.first { it.layoutId == "appbar" }
                .measure(
                    constraints.copy(
                        // measure the app bar at its full height
                        maxHeight = Int.MAX_VALUE
                    )
                )

            // Writing state during measurement schedules a recomposition, which refreshes the
            // height cap and the offset limit.
            totalHeight = placeable.measuredHeight

            // A NaN offset is treated as 0, the fully expanded state.
            val heightOffset = scrollBehavior.state.heightOffset.let {
                if (it.isNaN()) 0 else it.roundToInt()
            }
            // Example: a 64px bar with offset -20 gives 44px, while offset -80 gives -16, which is
            // clamped to 0; the sentinel height is passed through without adding the offset.
            val appBarHeight =
                (if (totalHeight == Int.MAX_VALUE) totalHeight else heightOffset + totalHeight)
                    .coerceAtLeast(0)
            // 容器高度隨捲動偏移量縮小
            layout(
                width = constraints.maxWidth,
                height = appBarHeight
            ) {
                // 放置於左上角
                placeable.placeRelative(
                    x = 0,
                    y = 0
                )
            }
        }
    }
    // The content must tag its app bar with the given id, or first throws NoSuchElementException
    // during measurement.
    Layout(
        content = { content("appbar") },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}
