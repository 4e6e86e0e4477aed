package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.addholding.AddHoldingBottomSheetViewModel
import com.yahoo.mobile.client.android.twstock.portfolio.addholding.AddHoldingItem
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotEditViewModel
import com.yahoo.mobile.client.android.twstock.portfolio.lot.LotListViewModel
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioHoldingsManagementViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The holdings of a signed-in user's first portfolio: its table, adding, reordering, deleting, and lots. */
@RunWith(RobolectricTestRunner::class)
class PortfolioHoldingsTest {

    private var portfolioId = 0

    @Before
    fun signIn() {
        SignedInBackend.start()
        loadPortfolios()
        portfolioId = PortfolioManager.portfolioList.first().portfolioId!!
    }

    private fun loadPortfolios() {
        val viewModel = CloudPortfolioViewModel().apply { getPortfolios() }
        SignedInBackend.awaitUntil { viewModel.portfoliosResult.value is State.Success }
    }

    @Test
    fun theHoldingsTableShowsARowPerHoldingWithItsQuote() {
        val viewModel = TwCloudPortfolioListViewModel(portfolioId, null)
        viewModel.updatePortfolio()
        SignedInBackend.awaitUntil { viewModel.holdingListState.value is State.Success }
        val rows = (viewModel.holdingListState.value as State.Success).data.holdings
        val expected = PortfolioManager.getPortfolio(portfolioId)!!.holding!!.map { it.symbol }
        assertEquals(expected, rows.map { it.symbol.yahooId })
        assertTrue(viewModel.holdingTableColumnTitles.value.isNotEmpty())
    }

    private fun storedHoldings() =
        runBlocking { ApiClient.getPortfolios() }.portfolios!!.portfolio!!.first { it.portfolioId == portfolioId }.holding!!

    @Test
    fun aSymbolIsAddedToTheChosenPortfolio() {
        val umc = YSSymbol(ServiceType.Twse, systexId = "2303", yahooId = "2303.TW")
        var completed: Boolean? = null
        AddHoldingBottomSheetViewModel(listOf(umc)).apply {
            onRequestCompleted = { successful, _, _, _ -> completed = successful }
            addToPortfolioTemp(portfolioId)
            dealRequest()
        }
        SignedInBackend.awaitUntil { completed != null }
        assertEquals(true, completed)
        assertTrue(storedHoldings().any { it.symbol == "2303.TW" })

        val again = AddHoldingBottomSheetViewModel(listOf(umc))
        SignedInBackend.awaitUntil { again.bottomSheetItems.value != null }
        val row = again.bottomSheetItems.value!!.filterIsInstance<AddHoldingItem.Portfolio>().first { it.id == portfolioId }
        assertEquals(AddHoldingItem.Portfolio.Status.Added, row.status)
    }

    @Test
    fun holdingsAreReorderedAndOneDeleted() {
        val management = PortfolioHoldingsManagementViewModel(portfolioId)
        management.loadHoldings()
        SignedInBackend.awaitUntil { management.holdingsListItemState.value.isNotEmpty() }
        val holdings = management.holdingsListItemState.value
        var updates = 0
        management.notifyParentUpdateCallback = { updates++ }
        management.reorderHoldings(holdings.reversed())
        SignedInBackend.awaitUntil { updates == 1 }
        management.deleteHolding(holdings.last())
        SignedInBackend.awaitUntil { updates == 2 }

        assertEquals(holdings.reversed().drop(1).map { it.name }, management.holdingsListItemState.value.map { it.name })
        val expected = holdings.reversed().drop(1).map { it.holdingId }
        assertEquals(expected, storedHoldings().map { it.holdingId }.take(expected.size))
    }

    @Test
    fun aBuyRecordIsAddedToAHoldingAndListed() {
        val holding = PortfolioManager.getPortfolio(portfolioId)!!.holding!!.first()
        var result: Result<Unit>? = null
        LotEditViewModel(portfolioId, holding).apply {
            onCostChanged(512.5, true)
            onSharesChanged(2000.0, true)
            onDateChanged("2026-03-02", true)
            addLot { result = it }
        }
        SignedInBackend.awaitUntil { result != null }
        assertTrue(result!!.isSuccess)

        val lots = LotListViewModel(portfolioId, holding)
        SignedInBackend.awaitUntil { runBlocking { lots.state.first() } !is State.Loading }
        val state = runBlocking { lots.state.first() }
        assertEquals(listOf(Lot("2026-03-02", 512.5, 2000.0)), (state as State.Success).data.map { Lot(it.tradeDate, it.costBasis, it.shares) })
    }
}
