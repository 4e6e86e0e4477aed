/*
 * Caches the rubix settings for the article UI, read from the yconfig domain named by
 * CONFIG_SDK_NAME. init must run first: it registers the private listener, starts a forced refresh
 * and stores the ConfigManager that the listener reads later. Whenever setup finishes or
 * experiments load, the listener re-reads the rubix JSON object and caches its enabled flag and a
 * parsed module list. getInArticleModules and isRubixEnabled return the caller's default while
 * overrideConfig is set, and before any load they report disabled and an empty list.
 */
package com.valsatec.article.ui.yconfig

import android.content.Context
import android.util.Log
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener

object ArticleUIYConfigManager {

    /**
     * When true, every getter returns its defVal argument and ignores whatever was loaded.
     */
    var overrideConfig = false

    /**
     * If loadConfig runs while this is still null, the rubix object comes back null, so enabled
     * and modules keep their previous values.
     */
    private var manager: ConfigManager? = null

    private val listener: RubixConfigListener = RubixConfigListener()

    fun init(appContext: Context) {

        // Init referenes to ConfigManager and register listener
        val configManager = ConfigManager.getInstance(appContext)
            .registerSdkIntoYconfig(CONFIG_SDK_NAME, "20.1.0")
        configManager.registerListener(listener)
        configManager.forceRefresh(ArticleUIYConfigForceFetchListener())
        // Stored only after the listener is registered and the refresh is started, so a loadConfig
        // that runs before this line finds no manager.
        manager = configManager
    }

    fun getInArticleModules(defVal: List<ArticleModule?>): List<ArticleModule?> {
        // Example: with overrideConfig false, enabled true and modules "gamAd,foo", the result is
        // [ArticleModule("gamAd"), null]; with enabled false, the result is empty whatever was
        // parsed.
        return if (overrideConfig) defVal else if (listener.isEnabled()) listener.getModules() else emptyList()
    }

    fun isRubixEnabled(defVal: Boolean): Boolean {
        return if (overrideConfig) defVal else listener.isEnabled()
    }

    private class RubixConfigListener : ConfigManagerEventListener {

        private var enabled = false
        /**
         * Raw comma-separated module string, which parseModules turns into moduleList on every
         * load.
         */
        private var modules = FEATURE_RUBIX_MODULES_DEFAULT_VALUE
        /**
         * Rebuilt on each load; getModules hands out this list itself, typed as read-only.
         */
        private var moduleList = mutableListOf<ArticleModule?>()

        // Unsupported module names are kept as null entries
        private fun parseModules(modules: String) {
            // No trimming is done, so " smAd" becomes an unsupported name; the empty default
            // string splits into one empty element, which becomes a single null entry.
            val list = modules.split(",")
            moduleList = if (list.isNotEmpty()) {
                list.map { createModule(it) }.toMutableList()
            } else {
                mutableListOf()
            }
        }

        private fun loadConfig() {
            val config = manager?.getDomainConfig(CONFIG_SDK_NAME)
            val rubix = config?.getLatestJSONObject(FEATURE_RUBIX)
            if (rubix != null) {
                // optBoolean and optString fall back to the defaults when a key is absent, so a
                // present object always overwrites both fields.
                enabled = rubix.optBoolean(FEATURE_ENABLE_RUBIX, FEATURE_ENABLE_RUBIX_DEFAULT_VALUE)
                modules = rubix.optString(FEATURE_RUBIX_MODULES, FEATURE_RUBIX_MODULES_DEFAULT_VALUE)
            }
            parseModules(modules)
            logState()
        }

        private fun createModule(module: String): ArticleModule? {
            // Unsupported names become null instead of being dropped, so each entry keeps the
            // position of its name in the configured string.
            return if (isSupportedModule(module)) ArticleModule(module) else null
        }

        private fun isSupportedModule(module: String): Boolean {
            // Matching is exact and case-sensitive.
            return module == "gamAd" ||
                module == "smAd" ||
                module == "moreStories"
        }

        private fun logValue(key: String, value: String) {
            Log.d(TAG, "$key: $value")
        }

        private fun logBoolean(key: String, value: Boolean) {
            logValue(key, if (value) "true" else "false")
        }

        private fun logState() {
            logBoolean(FEATURE_ENABLE_RUBIX, enabled)
            logValue(FEATURE_RUBIX_MODULES, modules)
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun getModules(): List<ArticleModule?> {
            return moduleList
        }

        override fun onError(configManagerError: ConfigManagerError?) {
            Log.d(TAG, "YConfig Listener Error - $configManagerError")
        }

        override fun onLoadExperiments() {
            Log.d(TAG, "onLoadExperiments")
            // Both load callbacks re-read the whole config, so the cached values follow whichever
            // callback ran last.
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

    const val TAG = "ArticleUIYConfigManager"

    const val FEATURE_RUBIX = "rubix"
    const val FEATURE_ENABLE_RUBIX = "enabled"
    const val FEATURE_ENABLE_RUBIX_DEFAULT_VALUE = false
    const val FEATURE_RUBIX_MODULES = "modules"
    const val FEATURE_RUBIX_MODULES_DEFAULT_VALUE = ""
}
