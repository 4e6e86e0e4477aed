/*
 * Each test signs in with portfolios, keeps the first portfolio's id and opens the Portfolios tab.
 * One test opens the management dialog and selects its holdings page. It drags the first row's
 * handle below the second with touch events, checks both the adapter's order and the stored order,
 * then deletes the last row through its confirm dialog. The other test clears the current account,
 * replays the account-list result, and checks that the management icon, still shown, opens no
 * dialog.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioHoldingsManagementAdapter
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioHoldingsManagementFragment
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioManagementMainDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The holdings management page of a signed-in user's first portfolio: reordering and deleting, and
 * its icon once the user has signed out.
 * Its own class (a JVM of its own): the Portfolios tab test of PortfolioHoldingsTest, run after it
 * in one JVM, found the tab's list unlaid-out.
 */
@RunWith(RobolectricTestRunner::class)
class PortfolioHoldingsManagementTest {

    /**
     * Set by signIn before every test; it stays 0 only until then.
     */
    private var portfolioId = 0

    @Before
    fun signIn() {
        portfolioId = SignedInBackend.startWithPortfolios()
    }

    @Test
    fun onTheHoldingsManagementPageAHoldingIsDraggedDownAndAnotherDeleted() {
        // openPortfolios returns a child page, and its parent is the fragment that holds the
        // management icon and hosts the dialog.
        val portfolios = SignedInBackend.openPortfolios().requireParentFragment()
        portfolios.requireView().findViewById<View>(R.id.iv_fragment_cloud_portfolio_management).performClick()
        val dialog = BackendTestSupport.await<PortfolioManagementMainDialogFragment>(portfolios.childFragmentManager)
        dialog.requireView().findViewById<TabLayout>(R.id.tl_fragment_portfolio_management_main).getTabAt(0)!!.select()
        val page = BackendTestSupport.await<PortfolioHoldingsManagementFragment>(dialog.childFragmentManager)
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rv_fragment_portfolio_holdings_management)
        val holdings = SignedInBackend.storedHoldings(portfolioId).map { it.holdingId }
        // The list shows one row more than the holdings, so more children than holdings means the
        // holdings are all bound. The second row's top above 0 means the rows are laid out, so the
        // bounds used for the drag distance are real.
        BackendTestSupport.awaitTrue { rows.childCount > holdings.size && rows.getChildAt(1).top > 0 }

        // The first row's handle is held and dragged past the second row, then let go.
        val handle = rows.getChildAt(0).findViewById<View>(R.id.iv_listitem_portfolio_holdings_management_drag)
        // This is the gap between the two rows' bottoms plus 8, so the dragged row ends just past
        // the second row; rows 100 px tall give 100 + 8 = 108.
        val distance = rows.getChildAt(1).bottom - rows.getChildAt(0).bottom + 8f
        // The expected order swaps the first two ids and leaves the rest as they are, so [a, b, c]
        // becomes [b, a, c].
        val moved = listOf(holdings[1], holdings[0]) + holdings.drop(2)
        val shown = { ((rows.adapter as ConcatAdapter).adapters[0] as PortfolioHoldingsManagementAdapter).currentList.map { it.holdingId } }
        // The finger goes down at the handle's centre and moves to half the distance, then to the
        // full distance, with the last move repeated. The finger is not lifted until the adapter
        // shows the new order.
        BackendTestSupport.touch(rows, BackendTestSupport.centreInWindow(handle), listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance / 2, MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_MOVE to distance))
        BackendTestSupport.awaitTrue { shown() == moved }
        // The lift is sent only after the adapter shows the swap, and the stored order is awaited
        // only after the lift.
        BackendTestSupport.touch(rows, BackendTestSupport.centreInWindow(handle), listOf(MotionEvent.ACTION_UP to 0f))
        BackendTestSupport.awaitTrue { SignedInBackend.storedHoldings(portfolioId).map { it.holdingId } == moved }

        // The last row's delete control, then the dialog's delete.
        BackendTestSupport.awaitTrue { !rows.isAnimating && rows.getChildAt(holdings.size - 1).top > 0 }
        val delete = rows.getChildAt(holdings.size - 1).findViewById<View>(R.id.iv_listitem_portfolio_holdings_management_delete)
        // The delete control is pressed through the list's touch handling rather than with
        // performClick.
        BackendTestSupport.touch(rows, BackendTestSupport.centreInWindow(delete))
        (BackendTestSupport.awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The last id of the moved order is the one deleted, so [b, a, c] leaves [b, a].
        BackendTestSupport.awaitTrue { SignedInBackend.storedHoldings(portfolioId).map { it.holdingId } == moved.dropLast(1) }
        // One row fewer than before: holdings.size children now means the remaining holdings plus
        // the extra row.
        BackendTestSupport.awaitTrue { rows.childCount == holdings.size }
    }

    @Test
    fun afterSigningOutTheManagementIconOnTheEmptiedTabsOpensNothing() {
        val portfolios = SignedInBackend.openPortfolios().requireParentFragment()
        // The user signs out in the account list: no current account when it returns.
        CurrentAccount.set(RuntimeEnvironment.getApplication(), "")
        // The request code 4321 is handed as is to the account-list result handler.
        AccountHelper.handleAccountListActivityResult(4321)
        val management = portfolios.requireView().findViewById<View>(R.id.iv_fragment_cloud_portfolio_management)
        // The icon is still on screen after sign-out, so the click reaches a visible view.
        assertTrue(management.isShown)
        management.performClick()
        BackendTestSupport.settle()
        // The click must add no management dialog fragment for a signed-out user.
        assertTrue(portfolios.childFragmentManager.fragments.none { it is PortfolioManagementMainDialogFragment })
    }
}
