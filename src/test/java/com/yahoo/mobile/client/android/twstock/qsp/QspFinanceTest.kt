/*
 * Opens TSMC's quote page on finance and price-river landings and checks the screen against
 * figures fetched directly through ApiClient. The details test first reads the newest figure of
 * each statement. It then opens one page per detail, waits for that detail's dialog window to show
 * the figure, and finishes the page before the next one. The balance-sheet test switches the table
 * to liabilities. The river test signs in before opening its tab.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The quote page's financial details and price rivers, opened as a link opens them
 * (QspTabsTest.openQuotePage), with their figures from the back-end stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
class QspFinanceTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * checkNotNull makes the class fail on construction if TSMC has no yahooId; every ApiClient
     * call in this class uses this id.
     */
    private val symbol = checkNotNull(QspTabsTest.TSMC.yahooId)

    /** The back end's newest figure in thousands, as the tables show it (grouped digits). */
    private fun thousands(value: String?) = "%,d".format((checkNotNull(value).toDouble() / 1000).toLong())

    @Test
    fun financeDetailsShowTheNewestFiguresOfEachStatement() {
        // Each detail's first page, with the newest figure the back end gives for that page.
        val newest = runBlocking {
            // One quarterly fetch serves both the EPS and the income-statement figures; first() is
            // taken as the newest entry and throws if the list is empty.
            val quarter = ApiClient.getRevenues(symbol, "quarter", 20, true).revenues!!.first()
            // Figures pass through thousands, which truncates: a value of "1234567890" divides to
            // 1234567.89, becomes 1234567 and shows as "1,234,567". EPS keeps two decimals, so
            // "32.6" shows as "32.60".
            mapOf(
                QspFragment.Landing.Finance.Detail.Revenue to thousands(ApiClient.getRevenues(symbol, "month", 60, false).revenues!!.first().revenue),
                QspFragment.Landing.Finance.Detail.Eps to "%.2f".format(quarter.eps!!.toDouble()),
                // The income statement's newest quarter earns the revenue of that quarter's months.
                QspFragment.Landing.Finance.Detail.IncomeStatement to thousands(quarter.revenue),
                QspFragment.Landing.Finance.Detail.BalanceSheet to thousands(ApiClient.getBalanceSheets(symbol, "quarter", 12).balanceSheets!!.first().totalAssets),
                QspFragment.Landing.Finance.Detail.CashFlowStatement to thousands(ApiClient.getCashFlowStatements(symbol, "quarter", 12).cashFlowStatements!!.first().operatingCashFlow),
            )
        }
        newest.forEach { (detail, figure) ->
            val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, QspFragment.Landing.Finance(detail))
            val dialog = QspTabsTest.detailDialog(activity)
            // The detail opens in a dialog with its own window, so texts are read from the
            // dialog's decor view and not from the activity's.
            val window = checkNotNull(dialog.dialog).window!!.decorView
            BackendTestSupport.awaitTexts(window, { window }) { texts -> figure in texts }
            activity.finish()
        }
    }

    @Test
    fun theBalanceSheetsLiabilitiesTableListsAccountsPayable() {
        val activity = QspTabsTest.openQuotePage(QspTabsTest.TSMC, QspFragment.Landing.Finance(QspFragment.Landing.Finance.Detail.BalanceSheet))
        val window = checkNotNull(QspTabsTest.detailDialog(activity).dialog).window!!.decorView
        // The liabilities option is found by its label, waited for, then clicked. The table rows
        // are read only once the short-term debt row shows, which marks the liabilities table as
        // loaded.
        val liabilities = context.getString(R.string.balance_sheet_radio_button_title_liabilities)
        BackendTestSupport.awaitTexts(window, { window }) { liabilities in it }
        SemanticsTestSupport.click(window, liabilities)
        val rows = BackendTestSupport.awaitTexts(window, { window.findViewById(R.id.table_fragment_balance_sheet) }) {
            context.getString(R.string.balance_sheet_table_row_short_term_debt) in it
        }
        // The third row is the accounts payable, a liability, not the assets' accounts receivable.
        assertTrue(rows.toString(), context.getString(R.string.balance_sheet_legend_accounts_payable) in rows)
        // Each assertion's message is the rows list, so a failure prints what the table held.
        assertTrue(rows.toString(), context.getString(R.string.balance_sheet_table_row_accounts_receivable) !in rows)
    }

    @Test
    fun signedInUserSeesThePriceRiversLevels() {
        // The back end is signed in before the page opens; when signed out, the river tab shows
        // the sign-in error instead of levels.
        SignedInBackend.start()
        val river = runBlocking { ApiClient.getPerRivers(symbol) }!!.rivers!!.first().river!!
        // Passes when the sign-in error is absent, each PER level of the first river shows as its
        // toString text, and the river-detail label appears exactly twice.
        BackendTestSupport.tabTexts(QspTabsTest.TSMC, QspFragment.Landing.River(null)) { texts ->
            context.getString(R.string.river_non_login_error) !in texts &&
                texts.containsAll(river.pers!!.map { it.toString() }) && texts.count { it == context.getString(R.string.river_river_detail) } == 2
        }
    }
}
