/*
 * Hosts the home screener module by joining HomeScreener's callbacks to fragment navigation, view
 * model refreshes, the subscription page, login requests and tracking. The screener UI model is
 * collected from the view model, then its subscription and login flags are replaced with values
 * read from the managers on each composition. A remembered nullable title and description pair
 * controls a bottom sheet: an info icon click sets it, and a dismiss request clears it to null.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.HomeScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap

internal class HomeFragmentScreenerContent(
    private val fragment: HomeFragment,
) {

    @Composable
    fun Content() {
        // Returns before drawing anything when the context is not an Activity, because the
        // subscription page and the login request both need one.
        val activity = LocalContext.current as? Activity ?: return
        val screenersUiModel =
            fragment.homeViewModel.screenersUiModel.collectAsStateWithLifecycle()
        // Null means no sheet is shown; otherwise the first value is the sheet title and the
        // second its description.
        val readDisclosureDesc = remember { mutableStateOf<Pair<String, String>?>(null) }
        // The pair is split into title and description, and the sheet is composed ahead of the
        // screener list.
        readDisclosureDesc.value?.let { (title, desc) ->
            StockModalBottomSheet(
                title,
                desc,
                onDismissRequest = {
                    readDisclosureDesc.value = null
                },
            )
        }
        // The screener detail callback passes the current number of saved screeners to the
        // capacity check, read from savedList through getOrNull. For example, with 3 saved
        // screeners it passes 3, and when the list is null or failed it passes 0. Navigation comes
        // before logging in the title and ticker callbacks, and the refresh callback asks the view
        // model to refresh only the Screeners module.
        HomeScreener(
            uiModel = screenersUiModel.value.copy(
                isSubscribed = SubscriptionManager.isScreenerSavedEnable(),
                isUserLoggedIn = AccountHelper.isUserLoggedIn(),
            ),
            onInfoIconClick = { title, desc ->
                readDisclosureDesc.value = title to desc
            },
            onModuleTitleClick = {
                fragment.showScreenerPage()
                fragment.logClickScreenerMore()
            },
            onScreenerDetailClick = { screener, isPredefined ->
                fragment.showScreenerDetail(
                    screenerId = screener.screenerId,
                    isPredefined = isPredefined,
                    capacityState = SubscriptionManager.CapacityState.getSavedScreenersCapacityState(
                        screenersUiModel.value.savedList.getOrNull()?.size ?: 0
                    )
                )
            },
            onTickerClick = { screenerCardQuote ->
                fragment.showQsp(screenerCardQuote.symbol)
                fragment.logClickScreenerQuote(screenerCardQuote.symbol)
            },
            onCreateScreenerClick = {
                fragment.showCreateScreener()
            },
            onTabSelected = { index ->
                fragment.homeViewModel.onScreenersPageDisplayed(index)
            },
            onShowSubscriptionInfoClick = {
                SubscriptionManager.openSubscriptionPage(context = activity)
                Tracker.logEvent(
                    SubscribeTap.create(
                        yi13nScreenView = HomeScreenView.create(),
                        displayText = string(resId = R.string.action_subscribe)
                    )
                )
            },
            onRequestLogin = {
                AccountHelper.requestLogin(activity)
            },
            onRefreshClick = {
                fragment.homeViewModel.tryRefreshModules(
                    listOf(HomeViewModel.Module.Screeners)
                )
            }
        )
    }
}
