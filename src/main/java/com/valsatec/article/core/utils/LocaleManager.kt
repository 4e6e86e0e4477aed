/*
 * Chooses one locale tag from a resource list of supported tags and reports it in the form an API
 * expects. init reads the configured default locale and the supported tags, then builds a
 * region-to-tag map from them. initLocale then applies the device's language-country tag if it is
 * listed, or else a tag found by the device country alone. applyLocale stores only listed tags and
 * notifies listeners. getLocaleForApi later resolves lazily, filling currentLocale if it is still
 * blank, and rewrites a few tags.
 */
package com.valsatec.article.core.utils

import android.content.Context
import android.content.res.Configuration
import com.valsatec.article.core.extensions.getDefaultLocale
import com.valsatec.article.ui.R
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

internal class LocaleManager(context: Context) {

    private val localeListeners = CopyOnWriteArrayList<LocaleListener>()
    /**
     * Read only for a null guard and, in resolveLocale, for its language and country as a fallback
     * tag.
     */
    private var defaultLocale: Locale?
    private var supportedLocales: Array<String>
    /**
     * Keyed by the text after the last hyphen of each supported tag. When two tags share a region,
     * the later one in the array wins, e.g. en-US then es-US stores es-US under US.
     */
    private var regionLocaleMap: Map<String, String>
    /**
     * Stays null or blank until a tag is chosen; only tags found in supportedLocales are ever
     * stored here.
     */
    private var currentLocale: String? = null

    interface LocaleListener {
        fun onLocaleChanged()
    }

    init {
        val resources = context.resources
        val configuration: Configuration = context.resources.configuration
        defaultLocale = getDefaultLocale(configuration)

        supportedLocales =
            resources?.getStringArray(R.array.article_ui_sdk_supported_locales) ?: arrayOf("")
        // Must follow the supportedLocales assignment, since the map is built from it, and
        // initLocale needs both.
        regionLocaleMap = createRegionLocaleMap()

        initLocale()
    }

    // Locale tags that the API expects in a different form
    private val localeMapping = object : HashMap<String, String>() {
        // This property is initialised after the init block, so it must not be read from init.
        init {
            this["zh-TW"] = "zh-Hant-TW"
            this["zh-HK"] = "zh-Hant-HK"
            this["in-ID"] = "id-ID"
        }
    }

    /**
     * e.g. a resolved zh-TW is returned as zh-Hant-TW, while en-US passes through unchanged.
     */
    fun getLocaleForApi(): String {
        val locale = resolveLocale()
        return localeMapping[locale] ?: locale
    }

    fun getRegion(locale: String): String {
        return if (locale.isBlank()) {
            DEFAULT_REGION
        } else {
            // Keeps the text after the last hyphen, so en-US gives US and a tag with no hyphen
            // returns itself. A trailing hyphen leaves a blank region, which becomes US.
            val region = locale.substring(locale.lastIndexOf("-") + 1)
            region.ifBlank { DEFAULT_REGION }
        }
    }

    private fun buildLocaleTag(language: String, country: String): String {
        return "${language}-${country}"
    }

    private fun createRegionLocaleMap(): Map<String, String> {
        val localeMap: MutableMap<String, String> = HashMap()

        for (supportedLocale in supportedLocales) {
            localeMap[getRegion(supportedLocale)] = supportedLocale
        }
        return Collections.unmodifiableMap(localeMap)
    }

    private fun resolveLocale(): String {
        if (defaultLocale == null) {
            throw IllegalStateException("LocaleManager must be initialized before getting locale")
        }

        // If the device tag is not listed, the configured default locale's language-country is
        // tried. If neither is listed, currentLocale stays null and en-US is returned.
        if (currentLocale.isNullOrBlank()) {
            if (isDeviceLocaleSupported()) {
                useDeviceLocale()
            } else {
                val language = buildLocaleTag(defaultLocale!!.language, defaultLocale!!.country)

                if (supportedLocales?.contains(language) == true) {
                    currentLocale = language
                }
            }
        }

        return currentLocale ?: DEFAULT_LOCALE
    }

    private fun getLocaleForRegion(region: String): String? {
        return regionLocaleMap?.get(region)
    }

    private fun isDeviceLocaleSupported(): Boolean {
        val country = Locale.getDefault().country
        val language = Locale.getDefault().language
        return isLocaleSupported(country, language)
    }

    private fun isLocaleSupported(country: String, language: String): Boolean {
        // A blank part would build tags like -US or en-, so these are rejected before the lookup.
        return if (country.isBlank() || language.isBlank()) {
            false
        } else {
            val localeTag = buildLocaleTag(language, country)
            return supportedLocales.contains(localeTag)
        }
    }

    private fun notifyLocaleListeners() {
        if (localeListeners.isEmpty()) {
            return
        }

        // CopyOnWriteArrayList iterates over a snapshot, so a listener that changes the list
        // during its callback does not cause a concurrent-modification error.
        for (listener in localeListeners) {
            listener.onLocaleChanged()
        }
    }

    private fun initLocale() {
        // e.g. a listed device tag fr-FR is used directly. Otherwise device country CA picks
        // whichever listed tag ends in -CA, and failing that en-US.
        val locale: String = if (isDeviceLocaleSupported()) {
            useDeviceLocale()
            resolveLocale()
        } else {
            val country = Locale.getDefault().country
            getLocaleForRegion(country) ?: DEFAULT_LOCALE
        }

        applyLocale(locale)
    }

    private fun applyLocale(locale: String) {
        if (defaultLocale == null) {
            throw IllegalStateException("LocaleManager must be initialized before setting locale")
        }

        // A tag missing from the list leaves currentLocale unchanged and notifies no listener.
        if (supportedLocales?.contains(locale) == true) {
            currentLocale = locale
            notifyLocaleListeners()
        }
    }

    private fun useDeviceLocale() {
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val localeTag = buildLocaleTag(language, country)
        if (supportedLocales.contains(localeTag)) {
            currentLocale = localeTag
        }
    }

    companion object {
        const val DEFAULT_REGION = "US"
        const val DEFAULT_LOCALE = "en-US"
    }
}
