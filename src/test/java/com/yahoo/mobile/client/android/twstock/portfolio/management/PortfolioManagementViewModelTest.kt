/*
 * Signs a user in before the test. The test opens the Portfolios tab and notes the existing
 * portfolio names. Through the management screen's create button it opens the edit dialog, whose
 * confirm button stays disabled until a name is typed. Confirming creates the portfolio, which is
 * checked on the back end, including its Taiwan type. The new portfolio is then renamed through
 * PortfolioEditViewModel in edit mode and listed by a fresh PortfolioManagementViewModel. Next it
 * is moved to second place, which is checked in the view model and in the stored order. Finally it
 * is deleted, and the list returns to the starting names.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.view.View
import android.widget.EditText
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.portfolio.edit.PortfolioEditDialogFragment
import com.yahoo.mobile.client.android.twstock.portfolio.edit.PortfolioEditViewModel
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The portfolios a signed-in user keeps on the back end: created on the management screen, renamed, reordered, deleted. */
@RunWith(RobolectricTestRunner::class)
class PortfolioManagementViewModelTest {

    @Before
    fun signIn() = SignedInBackend.start()

    /**
     * Gives null until the live data has a value, so comparisons against a list fail until the
     * portfolios have loaded.
     */
    private fun titles(viewModel: PortfolioManagementViewModel) = viewModel.portfolioListItemLiveData.value?.map { it.title }

    @Test
    fun theCreateDialogOfTheManagementScreenMakesATaiwanPortfolioOnceNamedThenItIsRenamedReorderedAndDeleted() {
        val page = SignedInBackend.openPortfolios()
        BackendTestSupport.awaitTrue { PortfolioManager.portfolioList.isNotEmpty() }
        // The names before creation; every later check expects the new portfolio to be the only
        // difference from this list.
        val first = PortfolioManager.portfolioList.map { it.portfolioName }
        // The parent is the portfolios screen; it holds the management icon and hosts the
        // management and edit fragments as children.
        val portfolios = page.requireParentFragment()
        portfolios.requireView().findViewById<View>(R.id.iv_fragment_cloud_portfolio_management).performClick()
        val create = BackendTestSupport.await<PortfolioManagementFragment>(portfolios.childFragmentManager)
            .requireView().findViewById<View>(R.id.tv_fragment_portfolio_management_create)
        // Waits until the create button is actually shown before clicking it.
        BackendTestSupport.awaitTrue { create.isShown }
        create.performClick()

        val dialog = BackendTestSupport.await<PortfolioEditDialogFragment>(portfolios.childFragmentManager).requireView()
        val confirm = dialog.findViewById<View>(R.id.tv_fragment_portfolio_edit_confirm)
        // Confirm is disabled while the title field is empty and enabled once a name is typed.
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.et_fragment_portfolio_edit_title).setText("電子")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // Polls the back end until a portfolio with this name exists, and then gives that
        // portfolio.
        val created = BackendTestSupport.awaitValue { runBlocking { ApiClient.getPortfolios() }.portfolios?.portfolio?.firstOrNull { it.portfolioName == "電子" } }
        assertEquals(Portfolio.PortfolioType.TW, created.portfolioType)
        val createdId = created.portfolioId!!

        var renamed = false
        // Edit mode names the created portfolio by its id; the callback is set before
        // updatePortfolio runs, so the update cannot finish unobserved.
        PortfolioEditViewModel(PortfolioEditDialogFragment.Mode.Edit(createdId)).apply {
            portfolioUpdateCallback = { renamed = true }
            updatePortfolio("晶圓", true, PortfolioEditDialogFragment.Currency.TWD)
        }
        BackendTestSupport.awaitTrue { renamed }

        val management = PortfolioManagementViewModel()
        management.loadPortfolios()
        // The renamed portfolio is expected last, after all the names noted at the start.
        BackendTestSupport.awaitTrue { titles(management) == first + "晶圓" }

        val items = management.portfolioListItemLiveData.value!!
        // The new order is the first item, the last item, then the middle items; for [A, B, 晶圓]
        // this gives [A, 晶圓, B].
        management.reorderPortfolios(listOf(items.first(), items.last()) + items.drop(1).dropLast(1))
        BackendTestSupport.awaitTrue { titles(management)!![1] == "晶圓" }
        val stored = runBlocking { ApiClient.getPortfolios() }.portfolios?.portfolio?.map { it.portfolioName }
        // The back end stores the same order: the first original name, then 晶圓, then the remaining
        // original names.
        assertEquals(listOf(first.first(), "晶圓") + first.drop(1), stored)

        var deletedId = 0
        // The callback is set before the delete so that the id it reports is caught.
        management.notifyParentDeleteCallback = { deletedId = it }
        management.deletePortfolio(items.last())
        BackendTestSupport.awaitTrue { deletedId == createdId }
        // After the delete, the titles are exactly the starting names again.
        assertEquals(first, titles(management))
    }
}
