/*
 * Each test starts signed in with portfolios and keeps the first portfolio's id. One test checks
 * the Portfolios tab's quote rows against the stored holdings and looks for its update-time text.
 * Another adds a symbol to a second portfolio through the quote page's add-holding sheet. The last
 * creates and then edits a lot on the holdings screen, reading the lots back through a fresh
 * LotListViewModel. Every wait polls through BackendTestSupport, and screen text is read through
 * SemanticsTestSupport.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.addholding.AddHoldingBottomSheetFragment
import com.yahoo.mobile.client.android.twstock.portfolio.lot.HoldingsActivity
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotEditDialogFragment
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotListDialogFragment
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotListViewModel
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.quote.QuoteListAdapter
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowView
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.findOf
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The holdings of a signed-in user's first portfolio: its table on the Portfolios tab, adding, and lots. */
@RunWith(RobolectricTestRunner::class)
class PortfolioHoldingsTest {

    /**
     * Holds the first portfolio's id, set by signIn before every test.
     */
    private var portfolioId = 0

    @Before
    fun signIn() {
        portfolioId = SignedInBackend.startWithPortfolios()
    }

    @Test
    fun thePortfoliosTabDrawsARowPerHoldingWithItsQuoteAndTheUpdateTime() {
        val page = SignedInBackend.openPortfolios()
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rv_fragment_cloud_portfolio_list)
        // Each holding symbol is cut at its first dot to compare with the rows' display ids, so
        // 2330.TW becomes 2330.
        val expected = PortfolioManager.getPortfolio(portfolioId)!!.holding!!.map { it.symbol!!.substringBefore('.') }
        // Only the Quote items of the adapter's list are kept, and other item kinds are dropped
        // before counting.
        val quotes = { (rows.adapter as QuoteListAdapter).currentList.filterIsInstance<QuoteListItem.Quote>() }
        // Waits for the list to be shown and laid out, with one quote item per holding.
        BackendTestSupport.awaitTrue { rows.isShown && rows.height > 0 && rows.childCount > 0 && quotes().size == expected.size }
        // Both sides are sorted, so row order doesn't matter, but repeated symbols must match in
        // count.
        assertEquals(expected.sorted(), quotes().map { it.symbol.displayId!! }.sorted())
        val texts = SemanticsTestSupport.texts(page.requireView())
        // The first quote's display id must be drawn on screen, not only held in the adapter.
        assertTrue(quotes().first().symbol.displayId in texts)
        // The format string is filled with a pattern of two digits, a slash and two digits, then a
        // space, two digits, a colon and two digits. Any regex characters in the string's own text
        // are then read as regex.
        val updated = Regex(page.getString(R.string.holdings_update_time, "\\d\\d/\\d\\d \\d\\d:\\d\\d"))
        assertTrue(texts.any(updated::matches))
    }

    @Test
    fun aPortfolioTickedInTheAddHoldingSheetGetsTheSymbolOnceTheSheetCloses() {
        // With a second portfolio the quote page's star opens the sheet to choose in.
        val second = runBlocking {
            // A second, non-default TW portfolio is added, and its name is what the sheet row is
            // found by below.
            PortfolioManager.addPortfolio(Portfolio(cashCurrency = "TWD", isDefault = false, portfolioName = "高息組合", portfolioType = Portfolio.PortfolioType.TW))
        }
        val umc = YSSymbol(ServiceType.Twse, systexId = "2303", yahooId = "2303.TW")
        val quotePage = QspTabsTest.openQuotePage(umc, null)
        shadowOf(quotePage).clickMenuItem(R.id.menu_qsp_portfolio)
        val sheet = BackendTestSupport.await<AddHoldingBottomSheetFragment>(quotePage.supportFragmentManager)
        val rows = (sheet.requireView() as ViewGroup).findOf(RecyclerView::class.java)!!
        // The sheet's row is picked by the portfolio's name.
        BackendTestSupport.rowHolding(rows, "高息組合").performClick()
        // The sheet is closed right after the tick, and only then is the symbol awaited in the
        // second portfolio.
        sheet.dismiss()

        // The add is checked both through PortfolioManager and in the backend's stored holdings.
        BackendTestSupport.awaitTrue { PortfolioManager.isInPortfolio(umc, second) }
        assertTrue(SignedInBackend.storedHoldings(second).any { it.symbol == "2303.TW" })
    }

    /** The shares cell of the first holding on the holdings screen: it opens the lot editor, or the lots once there are some. */
    private fun firstSharesCell(activity: HoldingsActivity): View {
        val table = activity.findViewById<TableLayout>(R.id.rv_fragment_cloud_portfolio_table)
        // Polls until a table row view exists and its clickable list has a first child, and
        // returns that child.
        return BackendTestSupport.awaitValue { table.findOf(TableRowView::class.java)?.clickableRecyclerView?.getChildAt(0) }
    }

    private fun fillAndComplete(editor: LotEditDialogFragment, cost: String?, shares: String) {
        val view = editor.requireView()
        // A null cost leaves the cost field as it is, as when only an existing lot's shares are
        // edited.
        cost?.let { view.findViewById<EditText>(R.id.et_fragment_lot_edit_cost).setText(it) }
        view.findViewById<EditText>(R.id.et_fragment_lot_edit_shares).setText(shares)
        // The complete control is clicked only once it is enabled, and the wait covers any delay
        // after the text changes.
        BackendTestSupport.awaitTrue { view.findViewById<View>(R.id.tv_fragment_lot_edit_complete).isEnabled }
        view.findViewById<View>(R.id.tv_fragment_lot_edit_complete).performClick()
    }

    private fun storedLots(holding: Holding): List<Pair<Double?, Double?>> {
        // A new view model for the holding reads its lots apart from the screen's own state.
        val lots = LotListViewModel(portfolioId, holding)
        // Polls the first emitted state until it is no longer Loading, and the cast below then
        // fails the test on any state but Success.
        BackendTestSupport.awaitTrue { runBlocking { lots.state.first() } !is State.Loading }
        // Each lot comes back as its cost basis paired with its shares.
        return (runBlocking { lots.state.first() } as State.Success).data.map { it.costBasis to it.shares }
    }

    @Test
    fun aLotIsAddedOnTheHoldingsScreenAndEditedFromItsList() {
        val portfolio = PortfolioManager.getPortfolio(portfolioId)!!
        val holding = portfolio.holding!!.first()
        val intent = HoldingsActivity.createIntent(portfolioId, portfolio.portfolioType!!, portfolio.portfolioName!!)
        val activity = Robolectric.buildActivity(HoldingsActivity::class.java, intent).setup().get()
        // The lot dialogs are looked up in the nav host's child fragment manager.
        val host = activity.supportFragmentManager.findFragmentById(R.id.holdings_nav_host_container)!!.childFragmentManager

        // The holding has no lot yet: its shares cell offers to create one.
        val createLot = activity.getString(R.string.holdings_create_lot)
        BackendTestSupport.awaitTrue { createLot in SemanticsTestSupport.texts(firstSharesCell(activity)) }
        firstSharesCell(activity).performClick()
        fillAndComplete(BackendTestSupport.await<LotEditDialogFragment>(host), "512.5", "2000")
        // The editor is awaited to close before the stored lots are read.
        BackendTestSupport.awaitTrue { host.fragments.none { it is LotEditDialogFragment } }
        // Cost 512.5 and shares 2000 come back as the single pair 512.5 to 2000.0.
        assertEquals(listOf(512.5 to 2000.0), storedLots(holding))

        // Now the cell shows the shares and opens the list of lots; the lot is opened and its shares changed.
        BackendTestSupport.awaitTrue { createLot !in SemanticsTestSupport.texts(firstSharesCell(activity)) }
        firstSharesCell(activity).performClick()
        val list = BackendTestSupport.await<LotListDialogFragment>(host).requireView().findViewById<RecyclerView>(R.id.rv_fragment_lot_list)
        // Exactly one row is expected, the lot just added.
        BackendTestSupport.awaitTrue { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // Only the shares are changed, and the null cost keeps 512.5, so the lot should become
        // 512.5 to 3000.
        fillAndComplete(BackendTestSupport.await<LotEditDialogFragment>(host), null, "3000")
        BackendTestSupport.awaitTrue { host.fragments.none { it is LotEditDialogFragment } }
        // A single pair means the edit changed the existing lot instead of adding a second one.
        assertEquals(listOf(512.5 to 3000.0), storedLots(holding))
    }
}
