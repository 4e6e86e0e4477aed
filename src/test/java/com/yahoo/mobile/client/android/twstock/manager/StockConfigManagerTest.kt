/*
 * Writes a parsed payload holding a force_upgrade feature for this package into the config
 * library's cache. It then resets the ConfigManager singleton, sets it up again from that cache
 * and opens the main screen. Setup must finish before the activity is built. The test passes when
 * a showing dialog contains the payload's title, message and confirm texts.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.google.gson.Gson
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.android.yconfig.internal.Parser
import com.yahoo.android.yconfig.internal.data.IOUtils
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StockConfigManagerTest {

    @Test
    fun aForcedUpgradeInTheLocalConfigIsReadAndShownAsTheMainScreenOpens() {
        val application = RuntimeEnvironment.getApplication()
        // What a fetch from the config service leaves on the device: its parse result, cached as the latest.
        val payload = """{"features":{"${application.packageName}":{"force_upgrade":{"title":"請更新版本","message":"此版本已停止支援","confirm":"前往更新"}}}}"""
        // The payload is parsed into the library's own form, serialised with Gson and written as
        // the cached experiments, all under the same etag.
        IOUtils.writeCachedExperiments("etag-1", null, Gson().toJson(Parser().parsePayload(null, payload, "etag-1")), true)

        // The next start sets the config up from it.
        ConfigManagerImpl.resetSingleton(application)
        // This is a fresh instance after the reset; its setup is awaited through isSetupFinished,
        // not assumed done on return.
        val configManager = ConfigManager.getInstance(application)
        configManager.setup()
        awaitTrue { configManager.isSetupFinished }

        BackendTestSupport.firstRunDone()
        Robolectric.buildActivity(MainActivityV2::class.java).setup()
        // Takes the latest dialog Robolectric recorded, once that dialog is showing.
        val dialog = awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val texts = SemanticsTestSupport.texts(dialog.window!!.decorView)
        // The collected texts serve as the failure message, so a miss shows what the dialog
        // actually held.
        assertTrue(texts.toString(), texts.containsAll(listOf("請更新版本", "此版本已停止支援", "前往更新")))
    }
}
