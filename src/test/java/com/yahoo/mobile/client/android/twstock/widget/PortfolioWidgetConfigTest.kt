package com.yahoo.mobile.client.android.twstock.widget

import android.app.Activity
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.widget.WidgetConfigTest.Companion.place
import com.yahoo.mobile.client.android.twstock.widget.WidgetConfigTest.Companion.state
import com.yahoo.mobile.client.android.twstock.widget.WidgetConfigTest.Companion.tap
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidget
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetReceiver
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetUiModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Setting the portfolio widget up: its settings screen saves a portfolio of the signed-in user (signed out, it asks to sign in), and its worker loads its holdings, which the widget opens. */
@RunWith(RobolectricTestRunner::class)
class PortfolioWidgetConfigTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun portfolioWidgetSavesTheChosenPortfolioAndItsWorkerLoadsItsHoldings() {
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        // The application's start sets the account helper up on the main thread.
        AccountHelper.isUserLoggedIn()
        SignedInBackend.start()
        // The application's start fills the ticker list from the bundled one.
        TickerListManager.checkTickerListDatabase()
        awaitTrue { runBlocking { TickerListManager.getSystexId("2330.TW") } != null }
        val (glanceId, intent) = place(PortfolioWidgetReceiver::class.java, PortfolioWidgetConfigActivity::class.java, 8)
        val activity = Robolectric.buildActivity(PortfolioWidgetConfigActivity::class.java, intent).setup().get()
        val content = activity.window.decorView
        // The portfolios of the account are listed; the back end's first one is chosen.
        awaitTrue { runCatching { SemanticsTestSupport.click(content, "自選股1") }.isSuccess }
        SemanticsTestSupport.click(content, context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        fun model() = state(glanceId)[PortfolioWidget.PREFERENCE_KEY_UI_MODEL]?.let { Gson().fromJson(it, PortfolioWidgetUiModel::class.java) }
        assertTrue(state(glanceId)[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID]!! > 0)
        awaitTrue { model()?.let { !it.isLoading } == true }
        assertEquals(null, model()!!.error)
        assertEquals("自選股1", model()!!.portfolioTitle)
        assertEquals(listOf("2330", "2317", "2454", "0050"), model()!!.holdings!!.map { it.displaySymbol })
        // Tapping 鴻海 in the view that the widget manager hands the host opens its quote.
        assertEquals("ytwstock://quote/2317.TW", tap(8, "鴻海").dataString)
    }

    @Test
    fun signedOutTheSettingsScreenAsksToSignInAndOffersNoPortfolio() {
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        AccountHelper.isUserLoggedIn()
        val (_, intent) = place(PortfolioWidgetReceiver::class.java, PortfolioWidgetConfigActivity::class.java, 9)
        val content = Robolectric.buildActivity(PortfolioWidgetConfigActivity::class.java, intent).setup().get().window.decorView
        awaitTrue { context.getString(com.yahoo.mobile.client.android.TWStock.R.string.empty_cloud_portfolio_no_login) in SemanticsTestSupport.texts(content) }
        assertFalse("自選股1" in SemanticsTestSupport.texts(content))
    }
}
