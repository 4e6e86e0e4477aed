/*
 * Exposes remote app-config values as typed properties of a singleton, each backed by a Kotlin
 * property delegate. On every access, a delegate reads from the application's Config and picks
 * either the latest or the regular accessor based on its flag. JSON objects are parsed into the
 * nested data classes with Gson, JSON arrays become lists, and booleans are read with a fallback.
 * The feature flags and shouldShowPortfolioCheck are computed once, when the object initializes,
 * from the features list and the alphaEntry object.
 */
package com.yahoo.mobile.client.android.twstock.manager

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.reflect.Type
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Manager for accessing config value
 */
object StockConfigManager {
    private const val KEY_FORCE_UPGRADE = "force_upgrade"
    private const val KEY_NPS = "nps"
    private const val KEY_WEB_VIEW_WHITELIST = "webViewWhitelist"
    private const val KEY_ENABLE_PREBID = "twhk_smsdk_gam_prebid_enable"
    private const val KEY_HOME_GAM = "gam_main"
    private const val KEY_GAM_ROS = "gam_ros"
    private const val KEY_INTL_MARKET_SYMBOL_LIST = "intlMarketSymbolList"
    private const val KEY_FEATURES = "features"
    private const val KEY_SMART_RATING = "smartRating"
    private const val KEY_ALPHA_ENTRY = "alphaEntry"
    private const val KEY_LOT_FEATURE_TIP = "lotFeatureTip"

    /**
     * Resolved again on each access, so every delegate read goes through ConfigManager for the
     * application context rather than a cached Config.
     */
    private val config: Config
        get() = ConfigManager.getInstance(ContextRegistry.getApplicationContext()).getAppConfig()

    val forceUpgrade: ForceUpgrade? by TypedObjectConfigDelegate<ForceUpgrade>(
        KEY_FORCE_UPGRADE,
        false,
        object : TypeToken<ForceUpgrade>() {}.type
    )

    val nps: Nps? by TypedObjectConfigDelegate<Nps>(KEY_NPS, false, object : TypeToken<Nps>() {}.type)

    val webViewWhitelist: List<String> by ListConfigDelegate<String>(KEY_WEB_VIEW_WHITELIST, false)

    val isInHomeGamBucket: Boolean by BooleanConfigDelegate(KEY_HOME_GAM, defaultValue = true, latest = true)

    val isInGamRosBucket: Boolean by BooleanConfigDelegate(KEY_GAM_ROS, defaultValue = true, latest = true)

    val isInPrebidBucket: Boolean by BooleanConfigDelegate(KEY_ENABLE_PREBID, defaultValue = false, latest = true)

    val intlMarketSymbolList: IntlMarketSymbolList? by TypedObjectConfigDelegate<IntlMarketSymbolList>(
        KEY_INTL_MARKET_SYMBOL_LIST,
        false,
        object : TypeToken<IntlMarketSymbolList>() {}.type
    )

    /**
     * Must stay declared above the enable flags, because object properties initialize in source
     * order and reading features before its delegate instance exists would fail.
     */
    private val features: List<String> by ListConfigDelegate<String>(KEY_FEATURES, true)

    /**
     * Evaluated once at object initialization, so later config changes do not update these flags.
     * If the features array is absent, the list is empty and every flag is false.
     */
    val enableEmbrace = features.contains("embrace")

    val enableSmartRating = features.contains("smartRating")

    private val enableAlphaEntry = features.contains("alphaEntry")

    val enableIap = features.contains("iap")

    val enableHomeNewChart = features.contains("homeNewChart")

    val enableHomeModuleLazyLoad = features.contains("homeModuleLazyLoad")

    val enableDtSearch = features.contains("dtSearch")

    val enableDtFutures = features.contains("dtFutures")

    val smartRating: SmartRating? by TypedObjectConfigDelegate<SmartRating>(
        KEY_SMART_RATING,
        true,
        object : TypeToken<SmartRating>() {}.type
    )

    val alphaEntry: AlphaEntry? by TypedObjectConfigDelegate<AlphaEntry>(
        KEY_ALPHA_ENTRY,
        true,
        object : TypeToken<AlphaEntry>() {}.type
    )

    val lotFeatureTip: LotFeatureTip? by TypedObjectConfigDelegate<LotFeatureTip>(
        KEY_LOT_FEATURE_TIP,
        true,
        object : TypeToken<LotFeatureTip>() {}.type
    )

    val shouldShowPortfolioCheck: Boolean

    /**
     * Runs after the alphaEntry delegate is created and fetches alphaEntry twice. The result is
     * true only when the alphaEntry feature is listed, showPortfolioCheck is true and the URL is
     * neither null nor empty. For example, a portfolioCheckUrl of "" gives false.
     */
    init {
        shouldShowPortfolioCheck = enableAlphaEntry &&
            alphaEntry?.showPortfolioCheck == true &&
            alphaEntry?.portfolioCheckUrl.isNullOrEmpty().not()
    }

    @Keep
    data class ForceUpgrade(
        val title: String? = null,
        val message: String? = null,
        val confirm: String? = null,
        val ignorable: Boolean = false
    )

    @Keep
    data class Nps(
        val enabled: Boolean = false,
        val url: String? = null
    )

    @Keep
    data class IntlMarketSymbolList(
        val url: String? = null,
        val updateTime: String? = null,
        val formatVersion: Int? = null
    )

    @Keep
    data class SmartRating(
        val frequencyInDays: Int? = null,
        val qspViewsTriggerCount: Int? = null
    )

    @Keep
    data class AlphaEntry(
        val showPortfolioCheck: Boolean = false,
        val portfolioCheckUrl: String? = null
    )

    @Keep
    data class LotFeatureTip(
        val frequencyInDays: Int? = null
    )

    /**
     * Produces a fresh parse on each property read. Absent keys and JSON that Gson rejects both
     * yield null, so callers cannot tell missing config from malformed config.
     */
    private class TypedObjectConfigDelegate<T>(
        private val key: String,
        private val latest: Boolean = false,
        private val type: Type
    ) : ReadOnlyProperty<StockConfigManager, T?> {
        override fun getValue(thisRef: StockConfigManager, property: KProperty<*>): T? {
            // The elvis return applies to the whole if expression, so either accessor returning
            // null ends the read early.
            val json = if (latest) {
                thisRef.config.getLatestJSONObject(key)
            } else {
                thisRef.config.getJSONObject(key)
            } ?: return null
            return try {
                // The Type from TypeToken carries the concrete class, which the erased T cannot
                // supply at runtime.
                Gson().fromJson<T>(json.toString(), type)
            } catch (e: Exception) {
                null
            }
        }
    }

    private class ListConfigDelegate<T>(
        private val key: String,
        private val latest: Boolean = false
    ) : ReadOnlyProperty<StockConfigManager, List<T>> {
        /**
         * Returns an empty list when the key is absent, never null.
         */
        override fun getValue(thisRef: StockConfigManager, property: KProperty<*>): List<T> {
            val array = if (latest) {
                thisRef.config.getLatestJSONArray(key)
            } else {
                thisRef.config.getJSONArray(key)
            } ?: return emptyList()
            val list = mutableListOf<T>()
            for (i in 0 until array.length()) {
                // An element whose read throws is skipped instead of failing the whole list, so
                // later elements are still collected.
                val value = try {
                    array.get(i)
                } catch (e: Exception) {
                    null
                } ?: continue
                // The cast is unchecked, so an element of another type, such as a number in a
                // List<String>, is not rejected here. It only fails where a caller uses it as T.
                @Suppress("UNCHECKED_CAST")
                list.add(value as T)
            }
            return list
        }
    }

    private class BooleanConfigDelegate(
        private val key: String,
        private val defaultValue: Boolean = false,
        private val latest: Boolean = false
    ) : ReadOnlyProperty<StockConfigManager, Boolean> {
        /**
         * defaultValue is handed to Config as the fallback. For example, isInHomeGamBucket uses
         * true and isInPrebidBucket uses false.
         */
        override fun getValue(thisRef: StockConfigManager, property: KProperty<*>): Boolean {
            return if (latest) {
                thisRef.config.getLatestBoolean(key, defaultValue)
            } else {
                thisRef.config.getBoolean(key, defaultValue)
            }
        }
    }
}
