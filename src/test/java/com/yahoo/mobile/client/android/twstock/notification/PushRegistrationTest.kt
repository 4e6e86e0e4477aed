package com.yahoo.mobile.client.android.twstock.notification

import android.content.Context
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.settings.SettingItem
import com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app registers with the push service, subscribing its topic tags, and a notification switch subscribes its user tag. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    private val application = RuntimeEnvironment.getApplication()

    /** The device's tags that the push service holds. */
    private fun tags(kind: String) = application.getSharedPreferences("shadowfax_1", Context.MODE_PRIVATE)
        .getStringSet(kind, emptySet())!!

    /** Each signed-in account's tags that the push service holds, by the account's key. */
    private fun userTags() = application.getSharedPreferences("shadowfax_1", Context.MODE_PRIVATE).all.filterKeys { it.startsWith("user_tags:") }

    @Test
    fun theAppRegistersAndANotificationSwitchSubscribesItsTag() {
        ContextRegistry.setApplicationContextRef(WeakReference(application))
        StockPreferenceManager.isBreakingNewsNotificationEnabled = true
        MessageSdkManager.init()
        awaitTrue { tags("device_tags").isNotEmpty() }
        assertNotNull(MessageSdkManager.token)
        assertEquals(setOf(MessageSdkManager.SubscribeTag.BROADCAST.value), tags("device_tags"))

        // a signed-in user's portfolio-news switch subscribes the user tag
        SignedInBackend.start("alice", SignedInBackend.yCookieExtras("alice") + ("expires_in" to "3600"))
        val viewModel = SettingsViewModel(StockPreferenceManager, QuoteAlertManager(application))
        val portfolioNews = viewModel.notificationSettingItems.value.first { it.type == SettingItem.Type.PortfolioNews }
        viewModel.updateSwitchSetting(portfolioNews, true)
        awaitTrue { userTags().isNotEmpty() }
        val alice = userTags().keys.single()
        assertEquals(setOf(MessageSdkManager.SubscribeTag.PORTFOLIO_NEWS.value), userTags()[alice])

        // another account's switch turned off leaves alice's tag
        SignedInBackend.start("bob", SignedInBackend.yCookieExtras("bob") + ("expires_in" to "3600"))
        viewModel.updateSwitchSetting(portfolioNews, false)
        awaitTrue { userTags().size == 2 }
        assertEquals(setOf(MessageSdkManager.SubscribeTag.PORTFOLIO_NEWS.value), userTags()[alice])
    }
}
