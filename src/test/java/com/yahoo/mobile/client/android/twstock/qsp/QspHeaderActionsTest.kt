/*
 * Drives the header actions of TSMC's quote page and follows each one to the activity it starts.
 * The started intent is read and checked; where the flow goes on, that activity is built with
 * Robolectric from the intent and used in turn. The page opens lazily and counts as ready only
 * once its header shows a price. Tests that need a signed-in user start SignedInBackend before the
 * step that needs it. The star test does this after its first click, so that click meets a
 * signed-out user.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.valueAfter
import com.yahoo.mobile.client.android.twstock.account.AccountRequestActivity
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.find
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import jalnorel.activity.Ta.TaActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The quote page's header actions: share, star (add to a portfolio), compare (PK), technical analysis, price alert. */
@RunWith(RobolectricTestRunner::class)
class QspHeaderActionsTest {

    /** The quote page, once its header shows the symbol's price. */
    private val activity by lazy {
        // JUnit makes a new instance for each test, so each test that touches activity opens its
        // own page on first use.
        QspTabsTest.openQuotePage(QspTabsTest.TSMC, null).also { activity ->
            val price = { QspTabsTest.quotePage(activity)?.view?.findViewById<TextView>(R.id.tv_fragment_qsp_price) }
            // Ready when the price view yields exactly one text that reads as a number, such as
            // "1,050.00" or "985"; a placeholder like "--" does not match.
            BackendTestSupport.awaitTexts(activity.window.decorView, price) { texts -> texts.singleOrNull()?.matches(Regex("[0-9,]+(\\.\\d+)?")) == true }
        }
    }

    private fun clickMenu(id: Int): Intent {
        shadowOf(activity).clickMenuItem(id)
        // Robolectric's nextStartedActivity removes the intent it returns, so each started
        // activity can be read only once.
        return BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
    }

    @Test
    fun shareSendsTheQuoteWithItsLink() {
        val chooser = clickMenu(R.id.menu_qsp_share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        // The shared text must name the stock with its code and end with its quote path, for
        // example "台積電 2330 ... /quote/2330.TW".
        assertTrue(text, text.contains("台積電 2330") && text.endsWith("/quote/2330.TW"))
    }

    /** The symbols of a portfolio as the back-end stand-in stores them. */
    private fun storedSymbols(portfolioId: Int) = runBlocking { ApiClient.getPortfolios() }.portfolios!!.portfolio!!
        .single { it.portfolioId == portfolioId }.holding!!.map { it.symbol }

    @Test
    fun starAsksASignedOutUserToSignInFirstThenTogglesTheSymbolInThePortfolio() {
        val signIn = clickMenu(R.id.menu_qsp_portfolio)
        // The user is still signed out here, so the star starts the sign-in screen rather than
        // changing a portfolio.
        assertEquals(AccountRequestActivity::class.java.name, signIn.component?.className)

        // The sign-in screen comes back signed in; the login loads the user's portfolios, and the
        // only one holds TSMC, so the star takes it out, then back in.
        SignedInBackend.start()
        val request = Robolectric.buildActivity(AccountRequestActivity::class.java, signIn).setup().get()
        // The sign-in activity started its own activity for result; handing RESULT_OK back to it
        // acts as a completed sign-in.
        shadowOf(request).receiveResult(shadowOf(request).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        BackendTestSupport.awaitTrue { PortfolioManager.isInitiated }
        // single() throws unless the signed-in user has exactly one portfolio.
        val portfolioId = PortfolioManager.portfolioList.single().portfolioId!!
        shadowOf(activity).clickMenuItem(R.id.menu_qsp_portfolio)
        // Each toggle is checked twice: in PortfolioManager's view, which is waited for, and in
        // the back end's stored holdings.
        BackendTestSupport.awaitTrue { PortfolioManager.getContainedPortfolios(QspTabsTest.TSMC).isEmpty() }
        assertFalse("2330.TW" in storedSymbols(portfolioId))
        shadowOf(activity).clickMenuItem(R.id.menu_qsp_portfolio)
        BackendTestSupport.awaitTrue { PortfolioManager.getContainedPortfolios(QspTabsTest.TSMC) == listOf(portfolioId) }
        assertTrue("2330.TW" in storedSymbols(portfolioId))
    }

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    fun pkButtonOpensTheComparisonPickerWhereASecondSymbolIsComparedWithIt() {
        SemanticsTestSupport.click(activity.window.decorView, activity.getString(R.string.qsp_header_pk))
        val pickerIntent = BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(SymbolPkSelectActivity::class.java.name, pickerIntent.component?.className)

        // The picker recommends symbols viewed with TSMC; the first is added and the two compared.
        val picker = Robolectric.buildActivity(SymbolPkSelectActivity::class.java, pickerIntent).setup().get()
        val recommendedHeader = picker.getString(R.string.symbol_pk_select_recommended_header_title)
        // The predicate needs the recommended header present and not the last text, so valueAfter
        // has a following text to take as the second symbol.
        val second = BackendTestSupport.awaitTexts(picker.window.decorView, { picker.window.decorView }) { texts ->
            texts.indexOf(recommendedHeader) in 0 until texts.lastIndex
        }.valueAfter(recommendedHeader)
        SemanticsTestSupport.click(picker.window.decorView, second)
        // After the click, the picked symbol must show before the recommended header; only then is
        // the compare button pressed.
        BackendTestSupport.awaitTexts(picker.window.decorView, { picker.window.decorView }) { texts -> texts.indexOf(second) in 0 until texts.indexOf(recommendedHeader) }
        SemanticsTestSupport.click(picker.window.decorView, picker.getString(R.string.symbol_pk_select_action_button_title))
        val compareIntent = BackendTestSupport.awaitValue { shadowOf(picker).nextStartedActivity }
        assertEquals(SymbolPkActivity::class.java.name, compareIntent.component?.className)

        val compare = Robolectric.buildActivity(SymbolPkActivity::class.java, compareIntent).setup().get()
        // The comparison screen must show both TSMC's name and the picked symbol.
        BackendTestSupport.awaitTexts(compare.window.decorView, { compare.window.decorView }) { texts -> "台積電" in texts && second in texts }
    }

    @Test
    fun analysisButtonOpensTheTechnicalAnalysisOfTheSymbol() {
        SemanticsTestSupport.click(activity.window.decorView, activity.getString(R.string.qsp_header_analysis))
        val ta = BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(TaActivity::class.java.name, ta.component?.className)
        // The technical-analysis screen gets the code without the market suffix: "2330" rather
        // than "2330.TW".
        assertEquals("2330", ta.getStringExtra("SymbolID"))
    }

    @Test
    fun overflowMenuOpensTheSymbolsPriceAlertsWhereASignedInUserSetsOne() {
        SignedInBackend.start()
        shadowOf(activity).clickMenuItem(R.id.menu_qsp_overflow)
        // The overflow item opens a popup window. The alert-settings entry is found among the
        // popup's rows by its label text, and single() fails if none or several match.
        val items = checkNotNull(shadowOf(activity.application).latestPopupWindow).contentView.findViewById<LinearLayout>(R.id.ll_qsp_popup_menu)
        (0 until items.childCount).map { items.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_popup_menu_item).text == activity.getString(R.string.qsp_menu_notification_setting) }
            .performClick()
        val alertIntent = BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(QuoteAlertActivity::class.java.name, alertIntent.component?.className)

        // On the symbol's alert screen the user enters a price to rise to and completes.
        val alerts = Robolectric.buildActivity(QuoteAlertActivity::class.java, alertIntent).setup().get()
        val upPrice = alerts.getString(R.string.symbol_quote_alert_condition_up_price)
        BackendTestSupport.awaitTexts(alerts.window.decorView, { alerts.window.decorView }) { upPrice in it }
        val root = alerts.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Finds the input for the up price. It starts from the node holding the label and climbs
        // parents until the subtree contains a node that supports SetText; checkNotNull fails if
        // the root is passed without finding one.
        var row = SemanticsTestSupport.holding(root.getChildAt(0), upPrice)
        val isField = { node: SemanticsNode -> SemanticsActions.SetText in node.config }
        while (row.find(isField) == null) row = checkNotNull(row.parent)
        // The value is set through the semantics action, as typing would set it, and the view
        // settles before complete is pressed.
        row.find(isField)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1100"))
        BackendTestSupport.settle(alerts.window.decorView)
        SemanticsTestSupport.click(alerts.window.decorView, alerts.getString(R.string.menu_complete))
        BackendTestSupport.awaitTrue { alerts.isFinishing }
        // Completing must finish the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(alerts).resultCode)
        // The back end must hold exactly one alert symbol: TSMC by its code, with 1100.0 as the up
        // price that was typed as "1100".
        val stored = runBlocking { ApiClient.getQuoteAlert() }.symbols.orEmpty().single()
        assertEquals("2330", stored.symbol)
        assertEquals(1100.0, stored.upPrice?.value)
    }
}
