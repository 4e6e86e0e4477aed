/*
 * Caches article feature settings from the yconfig domain named by CONFIG_SDK_NAME: a PCE
 * cache-fix flag, plus the rubix enabled flag, slot paragraphs and max slots. init registers the
 * private listener, starts a forced refresh and stores the ConfigManager. The listener's
 * loadConfig reads that manager whenever setup finishes or experiments load. Getters that take
 * defVal return that argument while overrideConfig is true and the cached value otherwise. Before
 * any load, the flags report false and the numbers -1.
 */
package com.valsatec.article.yconfig

import android.content.Context
import android.util.Log
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener

object ArticleYConfigManager {

    /**
     * Checked by every getter that takes defVal; the isPCECacheFixEnabled property does not
     * consult it.
     */
    var overrideConfig = false

    private var manager: ConfigManager? = null

    private val listener: ArticleConfigListener = ArticleConfigListener()

    fun init(appContext: Context) {

        // Init referenes to ConfigManager and register listener
        val configManager = ConfigManager.getInstance(appContext)
            .registerSdkIntoYconfig(CONFIG_SDK_NAME, "20.1.0")
        configManager.registerListener(listener)
        configManager.forceRefresh(ArticleYConfigForceFetchListener())
        // Assigned last, so a loadConfig that runs before this line works with a null config and
        // handles it as the comments in loadConfig describe.
        manager = configManager
    }

    /**
     * Unlike the overload below, this always returns the loaded value, even while overrideConfig
     * is set.
     */
    val isPCECacheFixEnabled: Boolean
        get() = listener.isPceCacheFixEnabled()

    fun isPCECacheFixEnabled(defVal: Boolean): Boolean {
        return if (overrideConfig) defVal else listener.isPceCacheFixEnabled()
    }

    fun isRubixEnabled(defVal: Boolean): Boolean {
        return if (overrideConfig) defVal else listener.isRubixEnabled()
    }

    fun getRubixSlotParagraphs(defVal: Int): Int {
        return if (overrideConfig) defVal else listener.getSlotParagraphs()
    }

    fun getRubixMaxSlots(defVal: Int): Int {
        return if (overrideConfig) defVal else listener.getMaxSlots()
    }

    private class ArticleConfigListener : ConfigManagerEventListener {

        private var pceCacheFixEnabled = false

        private var rubixEnabled = false
        /**
         * These -1 defaults stay in place until a rubix object supplies values.
         */
        private var slotParagraphs = FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE
        private var maxSlots = FEATURE_MAX_SLOTS_DEFAULT_VALUE

        private fun loadConfig() {
            val config = manager?.getDomainConfig(CONFIG_SDK_NAME)

            // A null config, as when manager is not set yet, resets this flag to false, whereas
            // the rubix fields below keep their previous values when the object is absent.
            pceCacheFixEnabled = config?.getLatestBoolean(
                FEATURE_ENABLE_PCE_CACHE_FIX,
                FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE
            ) ?: FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE

            val rubix = config?.getLatestJSONObject(FEATURE_RUBIX)
            if (rubix != null) {
                rubixEnabled = rubix.optBoolean(FEATURE_ENABLE_RUBIX, FEATURE_ENABLE_RUBIX_DEFAULT_VALUE)
                // optInt falls back to -1 for a missing key, so {"enabled":true,"maxSlots":3}
                // gives rubixEnabled true, slotParagraphs -1 and maxSlots 3.
                slotParagraphs = rubix.optInt(FEATURE_RUBIX_SLOT_PARAGRAPHS, FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE)
                maxSlots = rubix.optInt(FEATURE_MAX_SLOTS, FEATURE_MAX_SLOTS_DEFAULT_VALUE)
            }
            logState()
        }

        private fun logInt(key: String, value: Int) {
            logString(key, "" + value)
        }

        private fun logString(key: String, value: String) {
            Log.d(TAG, "$key: $value")
        }

        private fun logBoolean(key: String, value: Boolean) {
            logString(key, if (value) "true" else "false")
        }

        /**
         * Logs the cached values in one fixed order after every load, whether or not a rubix
         * object was found.
         */
        private fun logState() {
            logBoolean(FEATURE_ENABLE_PCE_CACHE_FIX, pceCacheFixEnabled)
            logBoolean(FEATURE_ENABLE_RUBIX, rubixEnabled)
            logInt(FEATURE_RUBIX_SLOT_PARAGRAPHS, slotParagraphs)
            logInt(FEATURE_MAX_SLOTS, maxSlots)
        }

        fun isPceCacheFixEnabled(): Boolean {
            return pceCacheFixEnabled
        }

        fun isRubixEnabled(): Boolean {
            return rubixEnabled
        }

        fun getMaxSlots(): Int {
            return maxSlots
        }

        fun getSlotParagraphs(): Int {
            return slotParagraphs
        }

        override fun onError(configManagerError: ConfigManagerError?) {
            Log.d(TAG, "YConfig Listener Error - $configManagerError")
        }

        override fun onLoadExperiments() {
            Log.d(TAG, "onLoadExperiments")
            // Both load callbacks re-read the whole config, so the cached values follow the latest
            // event.
            loadConfig()
        }

        override fun onSetupFinished() {
            Log.d(TAG, "onSetupFinished")
            loadConfig()
        }
    }

    /**
     * Yconfig feature flags
     */
    const val CONFIG_SDK_NAME = "com.yahoo.android.article"

    const val TAG = "ArticleYConfigManager"

    const val FEATURE_ENABLE_PCE_CACHE_FIX = "enablePCECacheFix"
    const val FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE = false

    const val FEATURE_RUBIX = "rubix"
    const val FEATURE_ENABLE_RUBIX = "enabled"
    const val FEATURE_ENABLE_RUBIX_DEFAULT_VALUE = false
    const val FEATURE_RUBIX_SLOT_PARAGRAPHS = "slotParagraphs"
    const val FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE = -1
    const val FEATURE_MAX_SLOTS = "maxSlots"
    const val FEATURE_MAX_SLOTS_DEFAULT_VALUE = -1
}
