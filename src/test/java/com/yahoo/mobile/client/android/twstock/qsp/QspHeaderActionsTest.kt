package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountRequestActivity
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import jalnorel.activity.Ta.TaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The quote page's header actions: share, star (add to a portfolio), compare (PK), technical analysis, price alert. */
@RunWith(RobolectricTestRunner::class)
class QspHeaderActionsTest {

    /** The quote page, once its header shows the symbol's price. */
    private val activity by lazy {
        QspTabsTest.openQuotePage(QspTabsTest.TSMC, null).also { activity ->
            val price = { QspTabsTest.quotePage(activity)?.view?.findViewById<TextView>(R.id.tv_fragment_qsp_price) }
            QspTabsTest.awaitTexts(activity.window.decorView, price) { texts -> texts.singleOrNull()?.matches(Regex("[0-9,]+(\\.\\d+)?")) == true }
        }
    }

    private fun clickMenu(id: Int): Intent {
        shadowOf(activity).clickMenuItem(id)
        return BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
    }

    @Test
    fun shareSendsTheQuoteWithItsLink() {
        val chooser = clickMenu(R.id.menu_qsp_share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains("台積電 2330") && text.endsWith("/quote/2330.TW"))
    }

    @Test
    fun starAsksASignedOutUserToSignInFirst() {
        assertEquals(AccountRequestActivity::class.java.name, clickMenu(R.id.menu_qsp_portfolio).component?.className)
    }

    @Test
    fun pkButtonOpensTheComparisonPicker() {
        QspTabsTest.clickText(activity.window.decorView, activity.getString(R.string.qsp_header_pk))
        assertEquals(SymbolPkSelectActivity::class.java.name, BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }.component?.className)
    }

    @Test
    fun analysisButtonOpensTheTechnicalAnalysisOfTheSymbol() {
        QspTabsTest.clickText(activity.window.decorView, activity.getString(R.string.qsp_header_analysis))
        val ta = BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(TaActivity::class.java.name, ta.component?.className)
        assertEquals("2330", ta.getStringExtra("SymbolID"))
    }

    @Test
    fun overflowMenuOpensTheSymbolsPriceAlertsForASignedInUser() {
        SignedInBackend.start()
        shadowOf(activity).clickMenuItem(R.id.menu_qsp_overflow)
        val items = checkNotNull(shadowOf(activity.application).latestPopupWindow).contentView.findViewById<LinearLayout>(R.id.ll_qsp_popup_menu)
        (0 until items.childCount).map { items.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_popup_menu_item).text == activity.getString(R.string.qsp_menu_notification_setting) }
            .performClick()
        assertEquals(QuoteAlertActivity::class.java.name, BackendTestSupport.awaitValue { shadowOf(activity).nextStartedActivity }.component?.className)
    }
}
