package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountRequestActivity
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The quote page's header actions: share, star (add to a portfolio), compare (PK). */
@RunWith(RobolectricTestRunner::class)
class QspHeaderActionsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() = QspTabsTest.startServers()
    }

    private val activity by lazy { QspTabsTest.openQuotePage(QspTabsTest.TSMC, null) }

    private fun clickMenu(id: Int): Intent? {
        shadowOf(activity).clickMenuItem(id)
        QspTabsTest.settle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun shareSendsTheQuoteWithItsLink() {
        val chooser = checkNotNull(clickMenu(R.id.menu_qsp_share))
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains("台積電 2330") && text.endsWith("/quote/2330.TW"))
    }

    @Test
    fun starAsksASignedOutUserToSignInFirst() {
        assertEquals(AccountRequestActivity::class.java.name, clickMenu(R.id.menu_qsp_portfolio)?.component?.className)
    }

    @Test
    fun pkButtonOpensTheComparisonPicker() {
        QspTabsTest.clickText(activity.window.decorView, activity.getString(R.string.qsp_header_pk))
        assertEquals(SymbolPkSelectActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
