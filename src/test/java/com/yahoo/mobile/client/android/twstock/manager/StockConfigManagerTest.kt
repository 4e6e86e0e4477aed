package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StockConfigManagerTest {

    @After
    fun tearDown() {
        ConfigManagerImpl.resetSingleton(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theStartSetsUpTheConfigWithoutAConfigServerAndTheCallersDefaultsHold() {
        // The application's start registers its listener and sets the config manager up; no config
        // server answers (twstock.yconfig is not set), so the setup finishes with the defaults.
        val configManager = ConfigManager.getInstance(RuntimeEnvironment.getApplication())

        val deadline = System.currentTimeMillis() + 10_000
        while (!configManager.isSetupFinished && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        assertTrue(configManager.isSetupFinished)
        assertTrue(StockConfigManager.isInHomeGamBucket)
        assertFalse(StockConfigManager.isInPrebidBucket)
        assertNull(StockConfigManager.forceUpgrade)
        assertTrue(StockConfigManager.webViewWhitelist.isEmpty())
        assertFalse(StockConfigManager.enableEmbrace)
    }
}
