package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class StockConfigManagerTest {

    @After
    fun tearDown() {
        ConfigManagerImpl.resetSingleton(RuntimeEnvironment.getApplication())
    }

    @Test
    fun setupWithoutAConfigServerFinishesWithTheCallersDefaults() {
        val application = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(application))
        System.clearProperty("twstock.yconfig")

        // As the application's start does it: listener first, then setup.
        val configManager = ConfigManager.getInstance(application)
        var finished = 0
        var error: ConfigManagerError? = null
        configManager.registerListener(object : ConfigManagerEventListener {
            override fun onSetupFinished() {
                finished++
            }

            override fun onLoadExperiments() {}

            override fun onError(configManagerError: ConfigManagerError) {
                error = configManagerError
            }
        })
        configManager.setup()

        val deadline = System.currentTimeMillis() + 10_000
        while (finished == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        assertEquals(1, finished)
        assertNotNull(error)
        assertTrue(configManager.isSetupFinished)
        assertTrue(StockConfigManager.isInHomeGamBucket)
        assertFalse(StockConfigManager.isInPrebidBucket)
        assertNull(StockConfigManager.forceUpgrade)
        assertTrue(StockConfigManager.webViewWhitelist.isEmpty())
        assertFalse(StockConfigManager.enableEmbrace)
    }
}
