/*
 * Renders the tabbed inbox. MboxTabHostCompose keeps the selected tab index in saveable state,
 * draws the optional tab bar and shows a MessageListCompose for the selected tab only. Each list
 * gets a TabComposeViewModel, keyed by the tab's app id and categories, which loads the first page
 * when it is created. The list then shows an error, a spinner, an empty note or the message rows,
 * depending on that view model's state. Pull to refresh reloads from the top, and reaching the
 * last row asks for the next page while a next pivot exists. Taps, refreshes and page loads are
 * reported to Tracker.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxBackground
import com.yahoo.mobile.client.android.mbox.compose.ui.common.EmptyCompose
import com.yahoo.mobile.client.android.mbox.compose.ui.messagelist.MessageCompose
import com.yahoo.mobile.client.android.mbox.compose.ui.messagelist.ProgressCompose
import com.yahoo.mobile.client.android.mbox.compose.ui.messagelist.refreshIndicator
import com.yahoo.mobile.client.android.mbox.compose.viewmodel.TabComposeViewModel
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.android.mbox.tracking.Tracker

/**
 * Messages requested per call, used alike for the first page, a refresh and every further page.
 */
private const val PAGE_SIZE = 20

/**
 * The inbox: a tab per MboxTabConfig (the tab bar shows when there is more than one tab and the
 * UI spec asks for it), each listing its messages newest first, with pull to refresh and loading
 * of the next page at the end of the list.
 */
@Composable
fun MboxTabHostCompose(
    mboxTabHostConfig: MboxTabHostConfig,
    onMessageClicked: (MboxMessage) -> Unit,
    onLoadReady: () -> Unit,
) {
    // rememberSaveable keeps the chosen tab across configuration changes, and the first tab is
    // selected at the start.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    val tabs = mboxTabHostConfig.tabs
    // Keyed on selectedTab, so a message-list view is tracked once at first composition and again
    // on each tab change. With no tabs nothing is tracked.
    LaunchedEffect(selectedTab) {
        if (tabs.isNotEmpty()) {
            Tracker.trackMessageList(mboxTabHostConfig, selectedTab)
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        if (mboxTabHostConfig.uiSpec.showTabBar && tabs.size > 1) {
            val tabColors = MboxCustomTheme.colorsTab
            // The tab theme's background is used only when it is a single color; any other kind
            // falls back to the list background color.
            val tabBackground = (tabColors.background as? MboxBackground.SingleColor)?.color ?: MboxCustomTheme.colorsList.background
            TabRow(
                selectedTabIndex = selectedTab,
                backgroundColor = tabBackground,
                indicator = { positions ->
                    TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(positions[selectedTab]), color = tabColors.indicatorColor)
                }
            ) {
                // Clicking a tab stores its index, which recomposes the bar and swaps the list
                // below, and logs the click under the message-list space id.
                tabs.forEachIndexed { index, tab ->
                    Tab(
                        selected = index == selectedTab,
                        onClick = {
                            selectedTab = index
                            Tracker.logEvent(Tracker.EVENT_LIST_TAB_CLICK, mboxTabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList))
                        },
                        text = {
                            Text(tab.title, color = if (index == selectedTab) tabColors.selectedTextColor else tabColors.textColor)
                        }
                    )
                }
            }
        }
        // With no tabs nothing is drawn below the bar, since tabs[selectedTab] would throw on an
        // empty list.
        if (tabs.isNotEmpty()) {
            // key drops the previous tab's composition state, such as its swipe-refresh state,
            // when the tab changes. The view models live in the owner's ViewModelStore instead, so
            // going back to a tab finds its earlier view model and does not load the first page
            // again.
            key(selectedTab) {
                MessageListCompose(tabs[selectedTab], mboxTabHostConfig, onMessageClicked, onLoadReady)
            }
        }
    }
}

@Composable
private fun MessageListCompose(
    tabConfig: MboxTabConfig,
    tabHostConfig: MboxTabHostConfig,
    onMessageClicked: (MboxMessage) -> Unit,
    onLoadReady: () -> Unit,
) {
    val cookie = tabHostConfig.userInfo.cookie
    val spaceId = tabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList)
    // The key is appId followed by the categories list's toString. For example, appId "a" with one
    // category of app "b" and name "c" gives "a[MboxCategory(appId=b, category=c)]". The
    // initializer runs only when no view model has that key yet, so tabConfig and onLoadReady
    // reach a view model only when it is built.
    val viewModel: TabComposeViewModel = viewModel(key = tabConfig.appId + tabConfig.categories) {
        TabComposeViewModel(tabConfig, tabHostConfig, onLoadReady).also {
            it.loadMessages(cookie, tabConfig.categories, tabConfig.tags, PAGE_SIZE, scrollToTop = true)
        }
    }
    val error = viewModel.errorState.value.message
    SwipeRefresh(
        state = rememberSwipeRefreshState(viewModel.refreshState.value),
        onRefresh = {
            Tracker.logEvent(Tracker.EVENT_LIST_REFRESH, spaceId)
            viewModel.loadMessages(cookie, tabConfig.categories, tabConfig.tags, PAGE_SIZE, scrollToTop = true, refresh = true)
        },
        indicator = refreshIndicator,
        modifier = Modifier.fillMaxSize().background(MboxCustomTheme.colorsList.background)
    ) {
        // The order of these checks matters. An error replaces the list only when there are no
        // messages, so rows already loaded stay visible. Without messages or an error, the spinner
        // shows until loadMessageSuccessState turns true, and after that an empty note with blank
        // text is shown.
        when {
            error != null && viewModel.messages.isEmpty() -> EmptyCompose(error)
            viewModel.messages.isEmpty() && !viewModel.loadMessageSuccessState.value -> ProgressCompose()
            viewModel.messages.isEmpty() -> EmptyCompose("")
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are keyed by message id, so each row's state stays with its message when
                // the list changes.
                itemsIndexed(viewModel.messages, key = { _, message -> message.id ?: "" }) { index, message ->
                    // The row's text ends before its source icon and time, so the source icon (the tab's
                    // app icon) is shown: without it the row leaves its title and description no width.
                    MessageCompose(message = message, showPropertyIcon = true, showPropertyIconAppIds = listOf(tabConfig.appId)) {
                        // The clicked status is sent only for a message that has an id; tracking
                        // and the host's callback run either way, after that request is started.
                        message.id?.let { viewModel.updateMessageStatus(cookie, it, MboxMessageStatus.Clicked) }
                        Tracker.logEvent(Tracker.EVENT_LIST_MESSAGE_CLICK, spaceId)
                        onMessageClicked(message)
                    }
                    Divider(color = MboxCustomTheme.colorsList.divider)
                    // Only the last row triggers a load, and only while the view model holds a
                    // next pivot.
                    if (index == viewModel.messages.lastIndex && viewModel.nextPivot != null) {
                        // Keyed on the list size, so recomposing the same last row does not ask
                        // again. For example, with 20 messages, row 19 loads the next page; once
                        // the list grows to 40, row 39 starts a new effect keyed on 40 and asks
                        // for the page after that.
                        LaunchedEffect(viewModel.messages.size) {
                            Tracker.logEvent(Tracker.EVENT_LIST_LOADMORE, spaceId)
                            viewModel.loadNextPage(cookie, tabConfig.categories, tabConfig.tags, PAGE_SIZE)
                        }
                    }
                }
            }
        }
    }
}
