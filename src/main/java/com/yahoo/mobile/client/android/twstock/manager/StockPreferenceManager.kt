/*
 * Keeps the app's persisted settings as delegated properties over three SharedPreferences files,
 * one each for system state, debug overrides and user choices. Each property names its file and
 * key and hands reading and writing to a preference delegate, so assigning a property writes to
 * its file and reading it consults that file. A few flags and intervals are derived lazily from
 * the debug settings. The clear and dump helpers act on a whole file at a time through the two
 * String extensions that open a file by its name.
 */
package com.yahoo.mobile.client.android.twstock.manager

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.developer.IntervalItemValue
import com.yahoo.mobile.client.android.twstock.quote.QuotePushToken
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils

/**
 * Lists every entry of the named file as key:value, one per line; an empty file gives an empty
 * string, and the entry order is whatever the stored map yields.
 */
internal fun String.dumpPreferences(): String {
    return getSharedPreference().all.map { "${it.key}:${it.value}" }.joinToString("\n")
}

/**
 * Treats the receiver as a file name and opens it in private mode through the application context
 * from ContextRegistry, so callers need no Context of their own.
 */
internal fun String.getSharedPreference(): SharedPreferences {
    return ContextRegistry.getApplicationContext().getSharedPreferences(this, Context.MODE_PRIVATE)
}

object StockPreferenceManager {

    /**
     * Renaming any of these file names points all its properties at a different, empty file.
     */
    private const val PREFERENCE_SYSTEM_SETTINGS = "system_settings_preference"
    private const val PREFERENCE_DEBUG_SETTINGS = "debug_settings_preference"
    private const val PREFERENCE_USER_SETTINGS = "user_settings_preference"

    var optInFeatures by StringSetPreference(PREFERENCE_DEBUG_SETTINGS, "debug_settings_key_opt_in_features")

    /**
     * Gson needs a Type for the stored object; the anonymous TypeToken subclass captures it once
     * for the delegate.
     */
    private val environmentSettingsType = object : TypeToken<EnvironmentSettings>() {}.type

    var environmentSettings: EnvironmentSettings? by TypedObjectPreference(
        PREFERENCE_DEBUG_SETTINGS,
        "debug_pref_environment_settings",
        environmentSettingsType
    )

    /**
     * Passes the plain class object as the Type, instead of the TypeToken form used by the debug
     * settings.
     */
    var quotePushToken: QuotePushToken? by TypedObjectPreference(
        PREFERENCE_SYSTEM_SETTINGS,
        "pref_quote_push_token",
        QuotePushToken::class.java
    )

    private val newsRefreshIntervalSettingsType = object : TypeToken<NewsRefreshIntervalSettings>() {}.type

    var newsRefreshIntervalSettings: NewsRefreshIntervalSettings? by TypedObjectPreference(
        PREFERENCE_DEBUG_SETTINGS,
        "debug_pref_news_refresh_interval_settings",
        newsRefreshIntervalSettingsType
    )

    /**
     * lazy evaluates once per process, so a later change to environmentSettings takes effect only
     * after a restart; release builds always get false, and a null setting never equals Staging.
     */
    val isUsingStagingYql: Boolean by lazy {
        (EnvironmentUtils.buildType != BuildType.Release
            && environmentSettings?.financeApi == "Staging")
    }

    /**
     * Reads the same financeApi field as isUsingStagingYql, so the two flags always agree.
     */
    val isUsingStagingGql: Boolean by lazy {
        (EnvironmentUtils.buildType != BuildType.Release
            && environmentSettings?.financeApi == "Staging")
    }

    /**
     * Same rule as the finance flags, driven by the iap field instead.
     */
    val isUsingStagingIap: Boolean by lazy {
        (EnvironmentUtils.buildType != BuildType.Release
            && environmentSettings?.iap == "Staging")
    }

    /**
     * Looks up the stored home interval name; when the settings are absent or find yields null,
     * OneHour is used, and like the flags above the value is fixed for the process once first
     * read.
     */
    val homeStreamRefreshIntervalMillis: Long by lazy {
        (IntervalItemValue.find(newsRefreshIntervalSettings?.home) ?: IntervalItemValue.OneHour)
            .millis
    }

    /**
     * Same lookup for the news stream, falling back to SixMinutes.
     */
    val newsStreamRefreshIntervalMillis: Long by lazy {
        (IntervalItemValue.find(newsRefreshIntervalSettings?.news) ?: IntervalItemValue.SixMinutes)
            .millis
    }

    // pref_pinned_sectors
    // value: pinned sector list
    var pinnedSectorsMap: Map<String, List<String>>
            by StringListMapPreference(PREFERENCE_USER_SETTINGS, "pref_pinned_sectors", emptyMap())

    // pref_first_install_version
    var firstInstallVersion by StringPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_first_install_version", "")

    // pref_banner_popup_last_shown_name
    var bannerPopupLastShownName by StringPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_banner_popup_last_shown_name", "")

    // pref_ticker_list_update_time
    var tickerListUpdateTime by StringPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_ticker_list_update_time", "")

    // pref_enable_embrace
    var enableEmbrace by BooleanPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_enable_embrace", false)

    // pref_is_breaking_news_notification_enabled
    var isBreakingNewsNotificationEnabled by BooleanPreference(
        PREFERENCE_USER_SETTINGS,
        "pref_is_breaking_news_notification_enabled",
        true
    )

    // pref_is_portfolio_news_notification_enabled
    var isPortfolioNewsNotificationEnabled by BooleanPreference(
        PREFERENCE_USER_SETTINGS,
        "pref_is_portfolio_news_notification_enabled",
        true
    )

    // pref_is_portfolio_news_notification_user_checked
    var isPortfolioNewsNotificationUserChecked by BooleanPreference(
        PREFERENCE_USER_SETTINGS,
        "pref_is_portfolio_news_notification_user_checked",
        true
    )

    // pref_is_screener_notification_enabled
    var isScreenerNotificationEnabled by BooleanPreference(
        PREFERENCE_USER_SETTINGS,
        "pref_is_screener_notification_enabled",
        true
    )

    // pref_is_screener_notification_vip_user_checked
    var isScreenerNotificationVipUserChecked by BooleanPreference(
        PREFERENCE_USER_SETTINGS,
        "pref_is_screener_notification_vip_user_checked",
        true
    )

    // pref_last_display_smart_rating_time
    var lastDisplaySmartRatingTime by StringPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_last_display_smart_rating_time", ""
    )

    // pref_last_dismiss_lot_feature_tip_time
    var lastDismissLotFeatureTipTime by StringPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_last_dismiss_lot_feature_tip_time", ""
    )

    // pref_last_display_portfolio_check_tutorial_time
    var lastDisplayPortfolioCheckTutorialTime by StringPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_last_display_portfolio_check_tutorial_time", ""
    )

    // pref_is_user_need_to_show_portfolio_check_tutorial
    var isUserNeedToShowPortfolioCheckTutorial by BooleanPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_is_user_need_to_show_portfolio_check_tutorial", true
    )

    // pref_qsp_views_count_for_smart_rating
    var qspViewsCountForSmartRating by IntPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_qsp_views_count_for_smart_rating", 0
    )

    // The time the notification permission was last checked; empty until the first check
    var notificationCheckTimestamp by StringPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_notification_check_timestamp", "")

    var hasShownOnboarding by BooleanPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_has_shown_onboarding", false)

    // pref_has_shown_disclaimer
    var hasShownDisclaimer by BooleanPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_has_shown_disclaimer", false
    )

    var hasShownNotificationPermissionPromptAfterOnboarding by BooleanPreference(
        PREFERENCE_SYSTEM_SETTINGS,
        "pref_has_shown_notification_permission_prompt_after_onboarding",
        false
    )

    // pref_has_shown_lots_popup
    var hasShownLotsPopup by BooleanPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_has_shown_lots_popup", false)

    // pref_should_show_lots_value
    var shouldShowMyLotsValue by BooleanPreference(PREFERENCE_USER_SETTINGS, "pref_should_show_lots_value", true)

    var shouldExpandQspStats by BooleanPreference(PREFERENCE_USER_SETTINGS, "pref_should_expand_qsp_stats", false)

    // pref_need_to_show_qsp_portfolio_hint
    var needToShowQspPortfolioHint by BooleanPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_need_to_show_qsp_portfolio_hint", true)

    // pref_need_to_show_qsp_swipe_tutorial
    var needToShowQspSwipeTutorial by BooleanPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_need_to_show_qsp_swipe_tutorial", true)

    // pref_intl_market_symbol_list_update_time
    var intlMarketSymbolListUpdateTime by StringPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_intl_market_symbol_list_update_time", ""
    )

    // pref_need_to_show_calendar_notification_settings_feature_tip
    var needToShowCalendarNotificationSettingsFeatureTip by BooleanPreference(
        PREFERENCE_SYSTEM_SETTINGS,
        "pref_need_to_show_calendar_notification_settings_feature_tip",
        true
    )

    /**
     * Empty until a version has been recorded.
     */
    var lastFeatureAnnouncementDisplayedVersion by StringPreference(
        PREFERENCE_SYSTEM_SETTINGS,
        "pref_last_feature_announcement_displayed_version",
        ""
    )

    enum class OneTimeFeatureCue {
        ScreenerPredefinedList,
        ScreenerAlert,
    }

    /**
     * Reads as an empty set while the key is missing.
     */
    var needToShowOneTimeFeatureCue by StringSetPreference(PREFERENCE_SYSTEM_SETTINGS,
        "pref_need_to_show_one_time_feature_cue",
        setOf())

    var shownOneTimeFeatureCue by StringSetPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_shown_one_time_feature_cue")

    var qspCommunityVoteTipDateMap by StringMapPreference(PREFERENCE_SYSTEM_SETTINGS, "pref_qsp_community_vote_tip_date_map")

    var qspCommunityTabShowBadgeDateMap by StringMapPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_qsp_community_tab_show_badge_date_map"
    )

    var adjustedFontScale by FloatPreference(PREFERENCE_USER_SETTINGS, "pref_adjusted_font_scale", 1.0f)

    // pref_installed_news_widget_glance_id
    var installedNewsWidgetGlanceIdSet by StringSetPreference(
        PREFERENCE_SYSTEM_SETTINGS,
        "pref_installed_news_widget_glance_id",
        emptySet()
    )

    // pref_installed_portfolio_widget_glance_id
    var installedPortfolioWidgetGlanceIdSet by StringSetPreference(
        PREFERENCE_SYSTEM_SETTINGS, "pref_installed_portfolio_widget_glance_id", emptySet()
    )

    /**
     * TypeToken captured once so the delegate can rebuild CmsVipModulePrefs from its stored JSON.
     */
    private val cmsVipModulePrefsType = object : TypeToken<CmsVipModulePrefs>() {}.type
    var cmsVipModulePrefs by TypedObjectPreference<CmsVipModulePrefs>(PREFERENCE_SYSTEM_SETTINGS, "pref_cms_vip_module", cmsVipModulePrefsType)

    /**
     * commit blocks until the cleared file is written, so reads that follow see it empty.
     */
    fun clearDebugPreferences() {
        PREFERENCE_DEBUG_SETTINGS.getSharedPreference().edit().clear().commit()
    }

    /**
     * This also wipes firstInstallVersion, which migratePreference would then fill in again.
     */
    fun clearSystemPreferences() {
        PREFERENCE_SYSTEM_SETTINGS.getSharedPreference().edit().clear().commit()
    }

    /**
     * Wipes pinned sectors, the notification toggles and the font scale along with the other user
     * choices.
     */
    fun clearUserPreferences() {
        PREFERENCE_USER_SETTINGS.getSharedPreference().edit().clear().commit()
    }

    fun dumpDebugSettings(): String {
        return PREFERENCE_DEBUG_SETTINGS.dumpPreferences()
    }

    fun dumpSystemSettings(): String {
        return PREFERENCE_SYSTEM_SETTINGS.dumpPreferences()
    }

    fun dumpUserSettings(): String {
        return PREFERENCE_USER_SETTINGS.dumpPreferences()
    }

    /**
     * Falls back to Production when no debug settings are stored or quoteStream is null; unlike
     * the staging flags, this is read fresh on every call and is not limited to non-release
     * builds.
     */
    fun getQuoteStreamEnv(): String {
        return environmentSettings?.quoteStream ?: "Production"
    }

    /**
     * Sets the first-install version only while none is stored, so a value already present is kept
     * and later calls change nothing.
     */
    fun migratePreference() {
        if (firstInstallVersion.isEmpty()) {
            firstInstallVersion = "2.68.0"
        }
    }

    /**
     * Debug environment choices stored as one JSON object; every field defaults to null, which the
     * readers above treat as not Staging or as Production.
     */
    data class EnvironmentSettings(
        val financeApi: String? = null,
        val quoteStream: String? = null,
        val taWebView: String? = null,
        val iap: String? = null,
        val shadowfax: String? = null,
        val systexQuote: String? = null
    )

    /**
     * The defaults are the names of the IntervalItemValue constants that the two interval
     * properties also use as fallbacks.
     */
    data class NewsRefreshIntervalSettings(
        val home: String = "OneHour",
        val news: String = "SixMinutes"
    )

    /**
     * moduleResetTime has no default, so every instance must supply it; the counters start at 0
     * and the last-shown times at null.
     */
    data class CmsVipModulePrefs(
        val moduleResetTime: Long,
        val tutorialLastShowTime: String? = null,
        val tutorialShownTimes: Int = 0,
        val bottomPromptLastShowTime: String? = null,
        val bottomPromptShownTimes: Int = 0
    )
}
