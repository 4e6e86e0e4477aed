package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNotificationPermissionPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment.ScreenerTab
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Shows the predefined screener list, a loader, or an error view with retry.
 */
@Composable
private fun PredefinedScreen(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
    onRetry: () -> Unit,
) {
    when (state) {
        is State.Loading -> {
            StockLoader(modifier = Modifier.fillMaxSize())
        }

        is State.Error -> {
            // An error state with no error object draws nothing.
            state.errorOrNull()?.let {
                StockEmptyView(
                    it,
                    modifier = Modifier.fillMaxSize(),
                    { onRetry() },
                )
            }
        }

        is State.Success -> {
            PredefinedScreenerList(
                state,
                onItemClick,
            )
        }
    }
}

@Composable
private fun PredefinedScreenerList(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            Modifier
                .weight(1f)
                .background(StockTheme.colors.backgroundLevel1),
        ) {
            // A success with no data leaves the list empty.
            val screeners = state.getOrNull() ?: return@LazyColumn
            // screenerId is the item key. It must be unique within the list, because Compose
            // rejects duplicate keys. It also keeps each row's state attached to the same screener
            // when the list changes.
            items(
                screeners,
                key = {
                    it.screenerId
                },
            ) {
                ScreenerItem(
                    screener = it,
                    onItemClick,
                )
            }
        }
    }
}

/**
 * Shows the saved screener list or a state-specific empty view whose action depends on the error.
 */
@Composable
private fun SavedScreen(
    state: State<List<ScreenerItem>>,
    onItemClick: (ScreenerItem) -> Unit,
    onCreateScreenerClick: () -> Unit,
    onErrorRetry: () -> Unit,
    onSubscriptionInfoClick: () -> Unit,
    onLoginClick: () -> Unit,
) {
    when (state) {
        is State.Loading -> {
            StockLoader(modifier = Modifier.fillMaxSize())
        }

        is State.Error -> {
            // With no error object the Saved page draws nothing.
            val error = state.errorOrNull() ?: return
            // Errors are matched by equality. NoData offers creating a screener, NoLogin offers
            // login, and any other error offers a retry of the saved list.
            val action = when (error) {
                ScreenerViewModel.NoData -> onCreateScreenerClick
                ScreenerViewModel.NoLogin -> onLoginClick
                else -> onErrorRetry
            }
            StockEmptyView(
                error,
                modifier = Modifier.fillMaxSize(),
                action,
            )
        }

        is State.Success -> {
            // A success with no data still shows the footer and the add button over an empty list.
            val screeners = state.getOrNull() ?: emptyList()
            SavedScreenerList(
                screeners,
                onCreateScreenerClick,
                onItemClick,
                onSubscriptionInfoClick,
            )
        }
    }
}

@Composable
private fun SavedScreenerList(
    screeners: List<ScreenerItem>,
    onCreateScreenerClick: () -> Unit,
    onItemClick: (ScreenerItem) -> Unit,
    onSubscriptionInfoClick: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            Modifier
                .weight(1f)
                .background(StockTheme.colors.backgroundLevel1),
        ) {
            items(
                screeners,
                key = {
                    it.screenerId
                },
            ) {
                ScreenerItem(
                    screener = it,
                    onItemClick,
                )
            }
            // The footer is the last item of the list and scrolls with it. The add button below
            // sits outside the LazyColumn and stays pinned, because the list takes the remaining
            // height through weight(1f).
            item {
                SavedScreenerFooter(
                    onSubscriptionInfoClick,
                )
            }
        }
        val listTest = stringResource(R.string.screener_add)
        StockButton(
            listTest,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            size = StockButtonSize.Large,
            enabled = true,
            action = { onCreateScreenerClick() },
        )
    }
}

/**
 * Shows one screener row: the title with a notification dot, an optional VIP icon, the symbol
 * count, a chevron and an optional description.
 */
@Composable
private fun ScreenerItem(
    screener: ScreenerItem,
    onClick: (ScreenerItem) -> Unit,
) {
    // Modifiers apply outside-in. Because clickable comes after padding, the touch area is the
    // inner box, not the 20dp and 16dp padding. heightIn(min = 64.dp) sets the row's minimum
    // height.
    Column(
        Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .height(IntrinsicSize.Max)
            .heightIn(min = 64.dp)
            .clickable { onClick(screener) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier
                    .heightIn(min = 48.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BadgedBox(
                        badge = {
                            if (screener.hasNotification) {
                                // The 6dp dot is moved up and left by half its size, 3dp each way.
                                Badge(
                                    Modifier
                                        .size(6.dp)
                                        .offset((-3).dp, (-3).dp),
                                    containerColor = StockTheme.colors.badge,
                                )
                            }
                        },
                    ) {
                        Text(
                            screener.title,
                            modifier = Modifier
                                .heightIn(min = 24.dp)
                                .padding(end = 8.dp),
                            color = StockTheme.colors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = StockTheme.typography.itemTitle,
                        )
                    }
                    // The VIP icon appears only for predefined screeners that have subscribed
                    // criteria.
                    if (screener.isPredefined && screener.hasSubscribedCriteria) {
                        Spacer(modifier = Modifier.width(8.dp))
                        StockVipIcon(
                            modifier = Modifier.size(20.dp),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    stringResource(R.string.screener_screener_count, screener.symbolsCount),
                    modifier = Modifier.heightIn(min = 20.dp),
                    color = StockTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = StockTheme.typography.itemSubtitle,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painterResource(R.drawable.ic_chevron_right),
                null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(StockTheme.colors.iconSecondary),
            )
        }
        // A null or empty description adds neither the spacer nor the text.
        if (!screener.desc.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                screener.desc,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Hosts the Saved and Predefined pager tabs, the edit dialog, the feature cue and the popups, all
 * driven by the view model's flows.
 */
@Composable
private fun ScreenerScreen(
    model: ScreenerViewModel,
    landingTabIndex: Int,
    onRequestLogin: () -> Unit,
    onItemClick: (ScreenerItem, Boolean) -> Unit,
    onCreateScreenerClick: () -> Unit,
    onShowSubscriptionInfoClick: () -> Unit,
    onEditCriteriaClick: (String, String) -> Unit,
    onTabSelected: (Int) -> Unit,
) {
    val showEditDialog by model.showEditDialog.collectAsStateWithLifecycle()
    val uiSavedState by model.uiSavedListState.collectAsStateWithLifecycle()
    val snackbarConfig by model.snackbarConfig.collectAsStateWithLifecycle()
    val editSnackbarConfig by model.editSnackbarConfig.collectAsStateWithLifecycle()
    val pagerIndexSetter by model.pagerIndexSetter.collectAsStateWithLifecycle()

    // The edit dialog draws over the scaffold. It shares the same saved list state as the Saved
    // tab, and a null list becomes empty.
    if (showEditDialog) {
        ScreenerEditScreen(
            uiSavedState.getOrNull() ?: emptyList(),
            model.capacityState == SubscriptionManager.CapacityState.Exceed,
            editSnackbarConfig,
            {
                model.dismissDialog()
                // Closing the dialog returns to the list, so a Saved-tab screen view is logged.
                Tracker.logScreenView(
                    ScreenerScreenView.create(
                        ScreenerScreenView.PSubSec.ScreenerList,
                        ScreenerTab.Saved.title,
                    ),
                    true,
                )
            },
            { screenerId -> model.deleteScreener(screenerId) },
            { model.updateScreenerInfo(it) },
            { from, to -> model.onRowMoved(from, to) },
            { onShowSubscriptionInfoClick() },
        )
    }

    StockScaffold(snackbarConfig = snackbarConfig) { padding ->
        Column(
            modifier = Modifier.padding(padding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            val density = LocalDensity.current
            val scope = rememberCoroutineScope()
            // The initial page is used only when the state is first remembered; later changes to
            // landingTabIndex do not move the pager.
            val pagerState = rememberPagerState(landingTabIndex) { ScreenerTab.entries.size }
            val uiSavedHasNotification by model.uiSavedHasNotification.collectAsStateWithLifecycle()
            val uiPreHasNotification by model.uiPreHasNotification.collectAsStateWithLifecycle()
            // Read from the model only once per composition and then held locally. Dismissing the
            // cue clears it here and also records it through the model, so it does not come back.
            var showFeatureCue by remember { mutableStateOf(model.shouldShowPredefinedFeatureCue) }
            val popup by model.showPopup.collectAsStateWithLifecycle()
            val showPermPopup by model.showPermPopup.collectAsStateWithLifecycle()
            LaunchedEffect(pagerState) {
                // The first value is the landing page, so drop(1) keeps the initial composition
                // from calling onTabSelected or logging a screen view; only later page changes do.
                // The page number also indexes ScreenerTab.entries, which holds because the
                // pager's page count is entries.size.
                snapshotFlow { pagerState.currentPage }
                    .distinctUntilChanged()
                    .drop(1)
                    .collect {
                        onTabSelected(it)
                        Tracker.logScreenView(
                            ScreenerScreenView.create(
                                ScreenerScreenView.PSubSec.ScreenerList,
                                ScreenerTab.entries[it].title,
                            ),
                            true,
                        )
                    }
            }
            // pagerIndexSetter works as a one-shot request. After the scroll it is reset to null,
            // so asking for the same index again is a new value and restarts this effect.
            // Otherwise the StateFlow would drop the equal value. The restart caused by null
            // returns at once.
            LaunchedEffect(pagerIndexSetter) {
                val pagerIndex = pagerIndexSetter ?: return@LaunchedEffect
                pagerState.animateScrollToPage(pagerIndex)
                model.updatePagerIndex(null)
            }
            StockPagerTabRow(
                pagerState,
                scope,
                ScreenerTab.entries.map {
                    TabConfig(
                        it.title,
                        when (it) {
                            // Each tab shows its own notification badge. This when is an
                            // expression, so adding a ScreenerTab entry will not compile until it
                            // gets a case here.
                            ScreenerTab.Saved -> uiSavedHasNotification
                            ScreenerTab.Predefined -> uiPreHasNotification
                        },
                    )
                },
                TabStyle.Fixed,
            )
            HorizontalPager(
                state = pagerState,
            ) {
                Box(modifier = Modifier) {
                    // Page numbers map to tabs by enum ordinal, so the order of ScreenerTab
                    // entries sets both the pager pages and the tab row order.
                    when (it) {
                        ScreenerTab.Saved.ordinal -> {
                            SavedScreen(
                                uiSavedState,
                                { screener -> onItemClick(screener, true) },
                                onCreateScreenerClick,
                                model::refreshSavedScreeners,
                                model::showNotificationPopup,
                                onRequestLogin,
                            )
                        }

                        ScreenerTab.Predefined.ordinal -> {
                            // The predefined list is collected inside its page, so it is only
                            // observed while that page is composed.
                            PredefinedScreen(
                                model.uiPredefinedListState.collectAsStateWithLifecycle().value,
                                { screener: ScreenerItem -> onItemClick(screener, false) },
                                { model.fetchPredefinedScreeners() },
                            )
                        }

                        else -> Unit
                    }
                }
            }

            // With density 2.0 this gives an offset of (-40, 80) px. The pixels are computed from
            // the current density so the gap is the same in dp on every screen.
            if (showFeatureCue) {
                // Shift the cue left of the top-end corner and down below the tab row
                val (offsetX, offsetY) = with(density) {
                    -(20.dp.toPx().toInt()) to 40.dp.toPx().toInt()
                }
                StockFeatureCue(
                    stringResource(R.string.screener_predefined_feature_cue),
                    StockFeatureCueArrowPosition.TopCenter,
                    Alignment.TopEnd,
                    IntOffset(offsetX, offsetY),
                ) {
                    showFeatureCue = false
                    model.setFeatureCueShown()
                }
            }

            // popup holds a single value, so at most one of these popups shows at a time. Any
            // other value shows none.
            when (popup) {
                ScreenerViewModel.Popup.FullCapacity -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_screener_saved_exceed_capacity_title),
                        stringResource(R.string.subscription_screener_saved_exceed_capacity_description),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                    )
                }

                is ScreenerViewModel.Popup.HasSubscribedCriteria -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_title),
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_description),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                        stringResource(R.string.subscription_screener_saved_has_subscribed_criteria_secondary_action),
                        {
                            (popup as? ScreenerViewModel.Popup.HasSubscribedCriteria)?.let {
                                onEditCriteriaClick(it.screenerId, it.screenerTitle)
                            }
                        },
                    )
                }

                is ScreenerViewModel.Popup.Notification -> {
                    StockVipFeaturePopup(
                        stringResource(R.string.subscription_functionality),
                        stringResource(R.string.subscription_screener_has_notification),
                        ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                        { model.dismissPopup() },
                        onShowSubscriptionInfoClick,
                    )
                }

                else -> {}
            }

            // The permission popup does not depend on popup and can appear together with one of
            // those popups.
            if (showPermPopup) {
                StockNotificationPermissionPopup(
                    ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerList),
                    { model.dismissNotificationPermissionPopup() },
                )
            }
        }
    }
}
