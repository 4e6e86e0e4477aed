/*
 * Draws a row of tabs linked to a pager and an optional badge dot on each tab. The pager's current
 * page decides which tab is selected and where the indicator sits. Clicking a tab animates the
 * pager to that page in the caller's coroutine scope, then reports the index through onTabClick.
 * TabStyle chooses a fixed-width TabRow or a ScrollableTabRow, and both build the same tabs from
 * tabConfigs. The caller must supply a pager whose page count matches tabConfigs.size, because the
 * indicator looks up tab positions by the current page.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stock 標籤頁欄元件
 *
 * 支援固定寬度和自適應寬度兩種模式，並支援顯示徽章
 *
 * **使用方式：**
 * ```
 * val pagerState = rememberPagerState { tabConfigs.size }
 * val coroutineScope = rememberCoroutineScope()
 *
 * StockPagerTabRow(
 *     tabStyle = TabStyle.Fixed,
 *     tabConfigs = tabs,
 *     pagerState = pagerState,
 *     coroutineScope = coroutineScope,
 *     onTabClick = { index -> /* 處理點擊 */ }
 * )
 * ```
 *
 * @param pagerState PagerState 分頁狀態管理器
 * @param coroutineScope CoroutineScope 協程作用域
 * @param tabConfigs 標籤頁配置列表
 * @param tabStyle 標籤頁顯示樣式（固定或彈性）
 * @param containerColor 容器背景顏色
 * @param onTabClick 標籤頁點擊回調
 */
@Composable
fun StockPagerTabRow(
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    tabConfigs: List<TabConfig>,
    tabStyle: TabStyle,
    containerColor: Color = StockTheme.colors.backgroundLevel2,
    onTabClick: (Int) -> Unit = {}
) {
    // Reading currentPage here makes the row recompose whenever the page changes, so swipes move
    // the indicator as well as clicks. The value must stay below tabConfigs.size, because both
    // indicators index tabPositions with it.
    val selectedTabIndex = pagerState.currentPage
    // Given to both rows as the content color, so tab titles take textPrimary unless something
    // overrides it.
    val contentColor = StockTheme.colors.textPrimary

    // At least 40 dp tall. Its children stack in order, so later children draw on top of earlier
    // ones.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(
                min = 40.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the row so the tabs and indicator draw above it, aligned to the bottom
        // edge. Both rows pass an empty divider, so this is the only line under the tabs.
        StockDivider(
            modifier = Modifier.align(Alignment.BottomCenter),
            thickness = 0.dp
        )

        // The Fixed and Flexible branches differ only in the row type and the edge padding. The
        // tab, badge and text code is duplicated, so edit both branches together.
        when (tabStyle) {
            TabStyle.Fixed -> {
                // Gives every tab an equal share of the full width, which suits a small number of
                // short titles.
                TabRow(
                    selectedTabIndex = selectedTabIndex,
                    containerColor = containerColor,
                    contentColor = contentColor,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                            height = 3.dp,
                            color = StockTheme.colors.tabIndicator
                        )
                    },
                    // 底部分隔線由外層 StockDivider 繪製
                    divider = {},
                    tabs = {
                        tabConfigs.forEachIndexed { index, config ->
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    if (pagerState.currentPage != index) {
                                        // animateScrollToPage is a suspend function, so it runs in
                                        // a coroutine in the caller's scope. onTabClick is called
                                        // at once and does not wait for the animation. Clicking
                                        // the tab that is already selected skips the scroll but
                                        // still fires onTabClick.
                                        coroutineScope.launch {
                                            // For example, moving from page 0 to index 2 scrolls
                                            // past page 1. currentPage changes partway through the
                                            // scroll, so the indicator follows the pager rather
                                            // than jumping at the end.
                                            pagerState.animateScrollToPage(
                                                index
                                            )
                                        }
                                    }
                                    onTabClick(index)
                                },
                                content = {
                                    BadgedBox(
                                        badge = {
                                            if (config.showBadge) {
                                                // Shown only when showBadge is true. It is a 6 dp
                                                // dot with no text, placed by BadgedBox at the
                                                // corner of the padded title.
                                                Badge(
                                                    modifier = Modifier.size(6.dp),
                                                    containerColor = StockTheme.colors.badge,
                                                )
                                            }
                                        },
                                        modifier = Modifier
                                            .padding(
                                                vertical = 8.dp
                                            )
                                    ) {
                                        // The explicit 16 sp fontSize takes precedence over the
                                        // size in StockTheme.typography.medium. The 8 dp
                                        // horizontal padding adds space on each side of the title.
                                        Text(
                                            text = config.title,
                                            modifier = Modifier
                                                .padding(
                                                    horizontal = 8.dp
                                                ),
                                            fontSize = 16.sp,
                                            style = StockTheme.typography.medium
                                        )
                                    }
                                }

                            )
                        }
                    }
                )
            }

            // ScrollableTabRow sizes each tab to its content and scrolls sideways when the tabs
            // are wider than the screen. It leaves 20 dp before the first tab and after the last
            // one, and keeps the selected tab scrolled into view.
            TabStyle.Flexible -> {
                ScrollableTabRow(
                    selectedTabIndex = selectedTabIndex,
                    containerColor = containerColor,
                    contentColor = contentColor,
                    edgePadding = 20.dp,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                            height = 3.dp,
                            color = StockTheme.colors.tabIndicator
                        )
                    },
                    // 底部分隔線由外層 StockDivider 繪製
                    divider = {},
                    tabs = {
                        tabConfigs.forEachIndexed { index, config ->
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    if (pagerState.currentPage != index) {
                                        // Same click flow as the Fixed branch. The scroll runs
                                        // only when the tab is not already the current page, and
                                        // onTabClick always fires.
                                        coroutineScope.launch {
                                            // The indicator follows currentPage during the
                                            // animation, so it moves as the pager passes each
                                            // page.
                                            pagerState.animateScrollToPage(
                                                index
                                            )
                                        }
                                    }
                                    onTabClick(index)
                                },
                                content = {
                                    BadgedBox(
                                        badge = {
                                            if (config.showBadge) {
                                                // Same 6 dp badge dot as the Fixed branch, drawn
                                                // only when showBadge is true.
                                                Badge(
                                                    modifier = Modifier.size(6.dp),
                                                    containerColor = StockTheme.colors.badge
                                                )
                                            }
                                        },
                                        modifier = Modifier
                                            .padding(
                                                vertical = 8.dp
                                            )
                                    ) {
                                        // Same title styling as the Fixed branch. Here the title
                                        // width also decides the tab's width, because scrollable
                                        // tabs fit their content.
                                        Text(
                                            text = config.title,
                                            modifier = Modifier
                                                .padding(
                                                    horizontal = 8.dp
                                                ),
                                            fontSize = 16.sp,
                                            style = StockTheme.typography.medium
                                        )
                                    }
                                }

                            )
                        }
                    }
                )
            }
        }
    }
}
