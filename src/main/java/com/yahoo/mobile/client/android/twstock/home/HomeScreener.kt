/*
 * Renders the home page's screener module. It shows a clickable title row, then a tab row and a
 * horizontal pager over the saved and predefined screener lists. Each page shows content based on
 * its list's State: an error empty view with one action, a loader, or a horizontally scrolling row
 * of ScreenerCard items. A card lists its quotes and can be covered by HomeScreenerMask, which
 * fades out the lower part of the card and shows a login or VIP prompt through MaskContent. Every
 * user action goes back up through callback parameters. The only state kept here is pager,
 * coroutine and scroll state.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.SymbolQuote
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Page index and tab index are the same number throughout, because both the tab configs and the
 * pager pages follow HomeScreenerTab.entries order. A page index is turned back into a tab with
 * HomeScreenerTab.entries[page].
 */
@Composable
internal fun HomeScreener(
    uiModel: HomeScreenerUiModel,
    onInfoIconClick: (title: String, description: String) -> Unit,
    onModuleTitleClick: () -> Unit,
    onScreenerDetailClick: (card: HomeScreenerCard, isPre: Boolean) -> Unit,
    onTickerClick: (symbol: QuoteSymbolProvider) -> Unit,
    onCreateScreenerClick: () -> Unit,
    onTabSelected: (tabIndex: Int) -> Unit,
    onShowSubscriptionInfoClick: () -> Unit,
    onRequestLogin: () -> Unit,
    onRefreshClick: () -> Unit
) {
    // The page count comes from the enum, so adding a tab entry also adds a page. The exhaustive
    // when blocks below then have to handle the new entry.
    val pagerState = rememberPagerState(pageCount = { HomeScreenerTab.entries.size })

    // Keyed on pagerState, so one collector runs for the life of the remembered pager.
    // snapshotFlow emits the current page first and then each change, so onTabSelected runs once
    // with the start page and then on every page switch, whether from a swipe or a tab tap.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collect { onTabSelected(it) }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The whole title row is the click target, chevron included.
        Row(
            modifier = Modifier
                .clickable { onModuleTitleClick() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.home_screener_title),
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 12.dp
                ),
                color = StockTheme.colors.textPrimary,
                fontSize = 20.sp,
                style = StockTheme.typography.bold
            )
            // weight(1f) gives this inner row all the width left after the title, so
            // Arrangement.End pushes the chevron to the right edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 20.dp)
                        .size(24.dp),
                    tint = StockTheme.colors.iconSecondary
                )
            }
        }

        val coroutineScope = rememberCoroutineScope()
        // Each tab's notification flag is read from uiModel on every recomposition. The tab dots
        // therefore follow the model without extra state.
        StockPagerTabRow(
            pagerState = pagerState,
            coroutineScope = coroutineScope,
            tabConfigs = HomeScreenerTab.entries.map { tab ->
                TabConfig(
                    tab.title,
                    when (tab) {
                        HomeScreenerTab.Saved -> uiModel.getSavedListHasNotification()
                        HomeScreenerTab.Predefined -> uiModel.getPreListHasNotification()
                    }
                )
            },
            tabStyle = TabStyle.Flexible,
            containerColor = StockTheme.colors.backgroundLevel1
        )

        Spacer(Modifier.height(12.dp))

        // The minimum height keeps the module from collapsing while a page is loading or shows an
        // error.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.heightIn(min = 360.dp)
        ) { page ->
            val screenersState = when (HomeScreenerTab.entries[page]) {
                HomeScreenerTab.Saved -> uiModel.savedList
                HomeScreenerTab.Predefined -> uiModel.preList
            }

            when (screenersState) {
                is State.Error -> {
                    // The error is compared against the two HomeViewModel constants. Not logged in
                    // leads to login, no data leads to screener creation, and any other error
                    // leads to refresh.
                    val onClick = when (screenersState.errorOrNull()) {
                        HomeViewModel.noLoginError -> onRequestLogin
                        HomeViewModel.noDataError -> onCreateScreenerClick
                        else -> onRefreshClick
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(StockTheme.colors.backgroundLevel1),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Only an EmptyView presentation renders anything. For any other present
                        // type the lambda returns early and leaves an empty column filled with the
                        // background colour.
                        val presentType =
                            (screenersState.errorOrNull()?.presentType as? Error.PresentType.EmptyView)
                                ?: return@Column

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 40.dp),
                            color = StockTheme.colors.textSecondary,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            text = presentType.title
                        )

                        // The button appears only when the error supplies action text, and it uses
                        // the callback chosen above.
                        presentType.actionText?.let {
                            Spacer(Modifier.height(20.dp))
                            StockButton(
                                text = it,
                                onClick = onClick
                            )
                        }
                    }
                }

                // Loading is compared as a single value, not type-checked like the other two
                // branches.
                State.Loading -> {
                    StockLoader(
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                is State.Success -> {
                    // IntrinsicSize.Max makes the row as tall as its tallest card. Each card's
                    // fillMaxHeight and weighted spacers then stretch to that height, so detail
                    // buttons line up along the bottom.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp, bottom = 20.dp)
                            .horizontalScroll(rememberScrollState())
                            .height(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // This 4dp spacer plus the 16dp spacedBy gap gives 4 + 16 = 20dp before
                        // the first card, which matches the title's 20dp start padding.
                        Spacer(Modifier.width(4.dp))
                        // A card counts as predefined only when it is drawn on the Predefined
                        // page. That flag decides its login mask and is passed to detail clicks.
                        screenersState.data.forEach { card ->
                            ScreenerCard(
                                cardData = card,
                                isUserLoggedIn = uiModel.isUserLoggedIn,
                                isSubscribed = uiModel.isSubscribed,
                                isPredefined = HomeScreenerTab.entries[page] == HomeScreenerTab.Predefined,
                                onInfoIconClick = onInfoIconClick,
                                onShowSubscriptionInfoClick = onShowSubscriptionInfoClick,
                                onRequestLogin = onRequestLogin,
                                onScreenerDetailClick = onScreenerDetailClick,
                                onTickerClick = onTickerClick
                            )
                        }
                        // Mirrors the leading spacer, giving a 20dp inset after the last card when
                        // scrolled to the end.
                        Spacer(Modifier.width(4.dp))
                    }
                }
            }
        }
    }
}

/**
 * Saved list has one card with subscribed criteria while the user is logged out and not
 * subscribed. The login check fails because the card is not predefined, the VIP check passes, so
 * the card shows the VIP mask. The predefined page is an empty success list and shows only the two
 * spacers.
 */
@Preview(showBackground = true)
@Composable
private fun HomeScreenerCardPreview() {
    StockTheme(
        darkTheme = true,
        content = {
            HomeScreener(
                HomeScreenerUiModel(
                    savedList = State.Success(
                        listOf(
                            HomeScreenerCard(
                                screenerId = "id",
                                title = "mock screener",
                                hasSubscribedCriteria = true,
                                desc = "desc",
                                quoteSymbolProviders = listOf(
                                    QuoteSymbolProvider(
                                        QuoteBasic(
                                            YSSymbol(ServiceType.Twse, "yh", "yh"),
                                            name = "",
                                            price = "1",
                                            fluctuation = "3",
                                            changePercentage = "3"
                                        )
                                    )
                                ),
                                hasNotification = true
                            )
                        )
                    ),
                    preList = State.Success(emptyList()),
                    isSubscribed = false,
                    isUserLoggedIn = false
                ),
                onInfoIconClick = { _, _ -> },
                onModuleTitleClick = { },
                onScreenerDetailClick = { _, _ -> },
                onTickerClick = { },
                onTabSelected = { },
                onCreateScreenerClick = { },
                onShowSubscriptionInfoClick = { },
                onRequestLogin = { },
                onRefreshClick = { },
            )
        }
    )
}

/**
 * Draws a mask in three vertical bands. The first is a 128dp transparent gap that keeps the top of
 * the card visible, then a 72dp gradient from half-transparent to opaque backgroundLevel2. The
 * last band is an opaque area with the prompt.
 */
@Composable
private fun HomeScreenerMask(
    mask: Mask,
    onClick: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(128.dp)
        )
        // Starting the gradient at half alpha lets the quotes underneath show through faintly
        // before the solid block hides them.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            StockTheme.colors.backgroundLevel2.copy(alpha = 0.5f),
                            StockTheme.colors.backgroundLevel2
                        )
                    )
                )
        )
        // fillMaxSize takes the height left after the two spacers. Only the bottom corners are
        // rounded, 8dp, to match the card's own rounded shape at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = StockTheme.colors.backgroundLevel2,
                    shape = RoundedCornerShape(
                        bottomStart = 8.dp,
                        bottomEnd = 8.dp
                    )
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MaskContent(mask, onClick)
        }
    }
}

/**
 * Reads the prompt text and button label from the mask's resource ids. The two parts are laid out
 * in the caller's Column.
 */
@Composable
private fun MaskContent(
    mask: Mask,
    onClick: (() -> Unit)? = null
) {
    Text(
        color = StockTheme.colors.textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        text = stringResource(mask.titleResId)
    )
    Spacer(Modifier.height(12.dp))
    // With a null onClick the button still shows but does nothing when tapped.
    StockButton(
        text = stringResource(mask.actionResId),
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = { onClick?.invoke() }
    )
}

/**
 * The card content is drawn first and the optional mask second in the same Box, so the mask sits
 * on top of the card from its top-left corner.
 */
@Composable
internal fun ScreenerCard(
    cardData: HomeScreenerCard,
    isUserLoggedIn: Boolean,
    isSubscribed: Boolean,
    isPredefined: Boolean,
    onInfoIconClick: (title: String, description: String) -> Unit,
    onShowSubscriptionInfoClick: () -> Unit,
    onRequestLogin: () -> Unit,
    onScreenerDetailClick: (card: HomeScreenerCard, isPre: Boolean) -> Unit,
    onTickerClick: (symbol: QuoteSymbolProvider) -> Unit
) {
    // IntrinsicSize.Max makes the Box as wide as the fixed 280dp card column, so the mask's
    // fillMaxWidth covers exactly the card.
    Box(
        modifier = Modifier.width(IntrinsicSize.Max),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxHeight takes the height the parent row sets through its intrinsic measurement, so
        // short cards stretch to match the tallest one.
        Column(
            modifier = Modifier
                .width(280.dp)
                .fillMaxHeight()
                .background(
                    StockTheme.colors.backgroundLevel2,
                    RoundedCornerShape(8.dp)
                )
        ) {
            // Tapping the header opens the same detail view as the bottom button and passes the
            // predefined flag along.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .clickable { onScreenerDetailClick(cardData, isPredefined) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight with fill = false lets a long title shrink and ellipsize to leave room
                // for the VIP and info icons. A short title keeps its natural width instead of
                // pushing the icons right.
                BadgedBox(modifier = Modifier.weight(1f, fill = false), badge = {
                    if (cardData.hasNotification) {
                        // A 6dp badge with no content, shown as a plain dot.
                        Badge(modifier = Modifier.size(6.dp), containerColor = StockTheme.colors.badge)
                    }
                }) {
                    Text(
                        modifier = Modifier
                            .heightIn(min = 24.dp)
                            .padding(end = 4.dp),
                        text = (cardData.title),
                        color = StockTheme.colors.textPrimary,
                        style = StockTheme.typography.medium.copy(fontSize = 18.sp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The VIP icon marks cards whose criteria need a subscription. The same flag
                // triggers the VIP mask below when the user is not subscribed.
                if (cardData.hasSubscribedCriteria) {
                    Spacer(modifier = Modifier.width(8.dp))
                    StockVipIcon(Modifier.size(20.dp))
                }
                // This 8dp gap is added even when there is no info icon after it.
                Spacer(modifier = Modifier.width(8.dp))

                // The info icon appears only for a non-empty description, and tapping it passes
                // the title and description up.
                if (!cardData.desc.isNullOrEmpty()) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_information),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { onInfoIconClick(cardData.title, cardData.desc) },
                        tint = StockTheme.colors.iconPrimary
                    )
                }
            }
            StockDivider()
            // With no quotes, weighted spacers above and below centre the empty message vertically
            // within the stretched card height.
            if (cardData.quoteSymbolProviders.isEmpty()) {
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    modifier = Modifier.padding(20.dp).fillMaxWidth(),
                    text = stringResource(R.string.screener_symbols_empty),
                    color = StockTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.weight(1f))
            } else {
                // Each quote row is followed by its own divider, so the list ends with a divider
                // before the detail button.
                cardData.quoteSymbolProviders.forEach { item ->
                    SymbolQuote(quoteBasic = item.quoteBasic, onClick = { onTickerClick(item) })
                    StockDivider()
                }
                // The weighted spacer pushes the detail button to the bottom, so buttons stay
                // aligned across cards with different numbers of quotes.
                Spacer(modifier = Modifier.weight(1f))
                StockButton(
                    text = stringResource(R.string.home_screener_detail),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    iconEnd = R.drawable.ic_chevron_right,
                    type = StockButtonType.Text,
                    onClick = { onScreenerDetailClick(cardData, isPredefined) }
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
        }

        // Branch order matters. A predefined card with subscribed criteria, viewed while logged
        // out, gets the login mask, not the VIP mask. The VIP mask shows only when the user is
        // logged in or the card is not predefined, for example a saved card while unsubscribed.
        val (mask, onClick) = when {
            isPredefined && !isUserLoggedIn -> Mask.Login to onRequestLogin
            cardData.hasSubscribedCriteria && !isSubscribed -> Mask.Vip to onShowSubscriptionInfoClick
            else -> null to null
        }

        // No mask means the card stays fully visible and interactive.
        if (mask != null) {
            HomeScreenerMask(mask, onClick)
        }
    }
}
