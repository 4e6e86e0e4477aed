/*
 * Renders the screener Compose screen for ScreenerFragment and turns each of its callbacks into a
 * fragment-side action. These actions are login, the subscription page, pushing the symbols
 * fragment through the hosting Navigator, starting the create or edit screener activity, and
 * tracking tab changes. The shared state lives on the fragment: viewModel, initialLandingTab,
 * currentLandingTab and createScreenerLauncher. Create and edit both launch through the same
 * createScreenerLauncher, so results from either flow come back to one place.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerCreateTap

internal class ScreenerFragmentOnCreateViewContent(
    private val fragment: ScreenerFragment,
) {
    @Composable
    fun invoke() {
        // If the composition context is not an Activity, nothing is drawn at all.
        val activity = LocalContext.current as? Activity ?: return
        // landingTabIndex is the initial tab's position in ScreenerTab.entries; indexOf yields -1
        // when no entry matches.
        ScreenerScreen(
            model = fragment.viewModel,
            landingTabIndex = ScreenerFragment.ScreenerTab.entries.indexOf(fragment.initialLandingTab),
            onRequestLogin = { requestLogin(activity) },
            onItemClick = { item, isEditable -> openScreenerSymbols(activity, fragment, item, isEditable) },
            onCreateScreenerClick = { launchCreateScreener(fragment) },
            onShowSubscriptionInfoClick = { openSubscription(activity) },
            onEditCriteriaClick = { id, name -> openEditScreener(fragment, id, name) },
            onTabSelected = { updateLandingTab(fragment, it) },
        )
    }

    private fun requestLogin(activity: Activity) {
        AccountHelper.requestLogin(activity)
    }

    /**
     * Logs the screen only when the selected tab changes. With stored 0, selecting 1 sets the
     * stored tab to 1 and logs once; selecting 1 again does nothing. A null stored tab counts as a
     * change.
     */
    private fun updateLandingTab(fragment: ScreenerFragment, tabIndex: Int) {
        val prevTab = fragment.currentLandingTab
        if (prevTab == null || prevTab != tabIndex) {
            fragment.currentLandingTab = tabIndex
            fragment.logScreen()
        }
    }

    /**
     * When the activity is not a Navigator, the click is silently ignored. The new fragment
     * receives capacityState as it stands at click time.
     */
    private fun openScreenerSymbols(
        activity: Activity,
        fragment: ScreenerFragment,
        item: ScreenerItem,
        isEditable: Boolean,
    ) {
        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(
                // ScreenerPagerContent passes true for a predefined screener, false for a saved one.
                ScreenerSymbolsFragment.newInstance(item.screenerId, isEditable, fragment.viewModel.capacityState)
            ).build()
        )
    }

    /**
     * The tap event is logged before the create activity starts in its default mode.
     */
    private fun launchCreateScreener(fragment: ScreenerFragment) {
        Tracker.logEvent(ScreenerCreateTap())
        fragment.createScreenerLauncher.launch(
            ScreenerCreateActivity.createIntent()
        )
    }

    private fun openSubscription(activity: Activity) {
        SubscriptionManager.openSubscriptionPage(activity)
    }

    /**
     * Reuses the create launcher with Edit mode carrying the screener id and name; the third Edit
     * argument is always true here.
     */
    private fun openEditScreener(fragment: ScreenerFragment, id: String, name: String) {
        fragment.createScreenerLauncher.launch(
            ScreenerCreateActivity.createIntent(
                mode = ScreenerCreateActivity.Mode.Edit(id, name, true)
            )
        )
    }
}
