/*
 * Holds the composable lambda that draws the swipe-to-refresh spinner, using the message list
 * theme's refresh loading colours for its background and foreground.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.messagelist

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme

/**
 * The caller supplies the refresh state and trigger distance, so the indicator follows the pull
 * gesture.
 */
internal val refreshIndicator: @Composable (state: SwipeRefreshState, trigger: Dp) -> Unit =
    { state, trigger ->
        SwipeRefreshIndicator(
            state = state,
            refreshTriggerDistance = trigger,
            backgroundColor = MboxCustomTheme.colorsList.refreshLoadingBg,
            contentColor = MboxCustomTheme.colorsList.refreshLoading
        )
    }
