/*
 * Both tests sign a user in first. The first test hands the account to the app and waits for the
 * view fields to load. It checks the level, then runs inside asSubscriber, which sets a paid level
 * with every advanced feature and clears it afterwards. There it creates a named custom view and
 * checks that the view is listed, selected and that the editor has closed. The second test stays
 * unpaid: it opens the Portfolios tab by link, taps the custom-views entry and then the sheet's
 * add button, and expects the create screen with the VIP hint bar.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Custom column views are a subscriber feature: an unpaid user sees them locked, a subscriber creates one. */
@RunWith(RobolectricTestRunner::class)
class CustomViewViewModelTest {

    /**
     * Runs before each test; both tests need the signed-in user this gives.
     */
    @Before
    fun signIn() = SignedInBackend.start()

    @Test
    fun aSubscriberCreatesAView() {
        // The sign-in hands the account to the app, which loads the portfolios and the view fields;
        // the portfolio screen checks the user's level (CloudPortfolioFragment).
        AccountHelper.handleAccountListActivityResult(9000)
        // Waits until the view fields are in PortfolioManager before the view model is created.
        BackendTestSupport.awaitTrue { PortfolioManager.customFieldGroups.isNotEmpty() }
        // runBlocking makes the level check finish on the test thread before CustomViewViewModel
        // is built.
        runBlocking { SubscriptionManager.checkLevel() }
        val viewModel = CustomViewViewModel()

        SignedInBackend.asSubscriber {
            // Waits until the view model sees the subscriber level that asSubscriber has set.
            BackendTestSupport.awaitTrue { viewModel.customViewEnabled.value }
            viewModel.startEditCustomView()
            viewModel.onNameValueChanged("存股")
            // Saves the edit under the name just entered; the next lines poll for its result
            // rather than expect it at once.
            viewModel.completeEdit()
            BackendTestSupport.awaitTrue { viewModel.allViewModes.value.any { it is ViewMode.CustomView && it.name == "存股" } }
            // The cast fails if the selected option is anything but a custom view, so this also
            // checks that the new view is the one selected.
            assertEquals("存股", (viewModel.optionSelected.value as ViewMode.CustomView).name)
            assertFalse(viewModel.showEditDialog.value)
        }
    }

    @Test
    fun addOnTheViewsSheetOpensTheEditorWithTheVipAskForAnUnpaidUser() {
        // No asSubscriber here, so the user keeps the unpaid level.
        val page = SignedInBackend.openPortfolios()
        val customViews = page.getString(R.string.portfolio_custom_table_field)
        // Waits for the label to be on screen, because the click below finds its target by this
        // text.
        BackendTestSupport.awaitTrue { customViews in SemanticsTestSupport.texts(page.requireView()) }
        SemanticsTestSupport.click(page.requireView(), customViews)
        val sheet = BackendTestSupport.await<CustomViewManageBottomSheetFragment>(page.childFragmentManager)
        val add = page.getString(R.string.portfolio_custom_view_bottom_sheet_add)
        // The sheet shows in its own dialog window, so its texts are searched in that window's
        // decor view, not the page's view.
        BackendTestSupport.awaitTrue { add in SemanticsTestSupport.texts(sheet.dialog!!.window!!.decorView) }
        SemanticsTestSupport.click(sheet.dialog!!.window!!.decorView, add)
        BackendTestSupport.awaitTrue {
            // Both the create title and the VIP hint must be on screen together for the wait to
            // end.
            BackendTestSupport.screenTexts().containsAll(listOf(page.getString(R.string.portfolio_custom_view_create), page.getString(R.string.portfolio_custom_view_vip_hint_bar)))
        }
    }
}
