/*
 * Backs the settings screen by exposing the currently shown popup and the list of notification
 * setting rows as state flows. The row list starts from stored preferences, and a coroutine
 * started at construction keeps the quote alert row's subtitle in step with the alert count.
 * Switch toggles go through updateSwitchSetting. It first replaces the row in the flow, then
 * writes the matching preferences and subscribes or unsubscribes the related message tag for the
 * signed-in account.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val preferenceManager: StockPreferenceManager,
    private val quoteAlertManager: QuoteAlertManager
) : ViewModel() {

    /**
     * Null means no popup is shown; showPopup and dismissPopup are the only writers.
     */
    private val _popup: MutableStateFlow<Popup?> = MutableStateFlow(null)
    val popup: StateFlow<Popup?> = _popup.asStateFlow()

    /**
     * Built once at construction, so later preference changes made elsewhere are not reflected.
     * List order is the display order, and rows are later found by type rather than by position.
     * Portfolio news and screener start checked only when both their flags are true; for example,
     * enabled true with user-checked false shows unchecked.
     */
    private val _notificationSettingItems: MutableStateFlow<List<SettingItem>> = MutableStateFlow(
        listOf(
            SettingItem.SwitchItem(
                type = SettingItem.Type.BreakingNews,
                title = string(R.string.setting_title_breaking_news_notification),
                subtitle = string(R.string.setting_subtitle_breaking_news_notification),
                checked = preferenceManager.isBreakingNewsNotificationEnabled,
                false
            ),
            SettingItem.SwitchItem(
                type = SettingItem.Type.PortfolioNews,
                title = string(R.string.setting_title_portfolio_news_notification),
                subtitle = string(R.string.setting_subtitle_portfolio_news_notification),
                checked = preferenceManager.isPortfolioNewsNotificationUserChecked && preferenceManager.isPortfolioNewsNotificationEnabled,
                false
            ),
            SettingItem.SwitchItem(
                type = SettingItem.Type.Screener,
                title = string(R.string.setting_title_screener_notification),
                subtitle = string(R.string.setting_subtitle_screener_has_notification),
                checked = preferenceManager.isScreenerNotificationVipUserChecked && preferenceManager.isScreenerNotificationEnabled,
                false
            ),
            SettingItem.DetailItem(
                type = SettingItem.Type.PortfolioCalendar,
                title = string(R.string.setting_title_portfolio_calendar_notification),
                subtitle = string(R.string.setting_subtitle_portfolio_calendar_notification),
                isVip = true
            ),
            SettingItem.DetailItem(
                type = SettingItem.Type.QuoteAlert,
                title = string(R.string.setting_title_quote_alert),
                subtitle = string(R.string.setting_subtitle_empty_price_alert),
                isVip = false
            )
        )
    )
    val notificationSettingItems: StateFlow<List<SettingItem>> = _notificationSettingItems.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest cancels work for an older emission when a newer one arrives. While a
            // migration is pending, the count comes from the local symbols and a null list counts
            // as 0. Otherwise it is the size of the emitted list.
            quoteAlertManager.symbols.collectLatest { symbols ->
                val alertCount =
                    if (quoteAlertManager.needToMigrate)
                        quoteAlertManager.localQuoteAlertSymbols.orEmpty().size
                    else
                        symbols.size
                _notificationSettingItems.update { items ->
                    items.toMutableList().also {
                        // If no quote alert row is present, the list is emitted unchanged.
                        val index = it.indexOfFirst { item -> item.type == SettingItem.Type.QuoteAlert }
                        if (index >= 0) {
                            // With 3 alerts the subtitle is the format string filled with 3. With
                            // 0 it falls back to the empty-alert text, the same text the row
                            // starts with.
                            val hint =
                                if (alertCount > 0)
                                    string(R.string.setting_hint_format, alertCount)
                                else
                                    string(R.string.setting_subtitle_empty_price_alert)
                            (it[index] as? SettingItem.DetailItem)?.copy(subtitle = hint)?.let { updated ->
                                it[index] = updated
                            }
                        }
                    }.toList()
                }
            }
        }
    }

    fun dismissPopup() {
        _popup.value = null
    }

    fun showPopup(popup: Popup) {
        _popup.value = popup
    }

    /**
     * Looks up the row by the passed item's type but builds the replacement from the passed item,
     * so every field other than checked comes from the argument. A non-switch item leaves the list
     * untouched, though the preference branch below still runs.
     */
    fun updateSwitchSetting(item: SettingItem, checked: Boolean) {
        _notificationSettingItems.update { items ->
            val mutableItems = items.toMutableList()
            val index = mutableItems.indexOfFirst { it.type == item.type }
            if (index >= 0) {
                val switchItem = item as? SettingItem.SwitchItem
                if (switchItem != null) {
                    mutableItems[index] = switchItem.copy(checked = checked)
                }
            }
            mutableItems
        }
        // The when covers every type. Detail rows have nothing to persist here.
        when (item.type) {
            SettingItem.Type.BreakingNews -> {
                preferenceManager.isBreakingNewsNotificationEnabled = checked
                toggleSubscribeUserTag(
                    MessageSdkManager.SubscribeTag.BROADCAST,
                    checked
                )
                // only dogfood ver. can subscribe broadcast dev. tag
                if (EnvironmentUtils.buildType == BuildType.Dogfood) {
                    // Runs in addition to the broadcast tag above, so a dogfood build changes two
                    // subscriptions per toggle.
                    toggleSubscribeUserTag(
                        MessageSdkManager.SubscribeTag.BROADCAST_DEV,
                        checked
                    )
                }
            }
            SettingItem.Type.PortfolioNews -> {
                // Both flags are written together, so the checked value built at construction,
                // which needs both, matches this toggle next time.
                preferenceManager.isPortfolioNewsNotificationEnabled = checked
                preferenceManager.isPortfolioNewsNotificationUserChecked = checked
                toggleSubscribeUserTag(
                    MessageSdkManager.SubscribeTag.PORTFOLIO_NEWS,
                    checked
                )
            }
            SettingItem.Type.Screener -> {
                // Mirrors the portfolio news branch: both flags are set, so the screener row's
                // initial checked state follows this toggle.
                preferenceManager.isScreenerNotificationEnabled = checked
                preferenceManager.isScreenerNotificationVipUserChecked = checked
                toggleSubscribeUserTag(
                    MessageSdkManager.SubscribeTag.SCREENER,
                    checked
                )
            }
            SettingItem.Type.PortfolioCalendar -> {
                // do nothing
            }
            SettingItem.Type.QuoteAlert -> {
                // do nothing
            }
        }
    }

    /**
     * Only runs when an account with cookies exists. Without one the subscription change is
     * skipped silently, while the preference writes in updateSwitchSetting have already happened.
     * Subscribing passes the tag itself; unsubscribing passes its value.
     */
    private fun toggleSubscribeUserTag(tag: MessageSdkManager.SubscribeTag, checked: Boolean) {
        AccountHelper.account?.cookies?.let { cookies ->
            if (checked) {
                MessageSdkManager.subscribeUserTag(tag, cookies)
            } else {
                MessageSdkManager.unsubscribeUserTag(tag.value, cookies)
            }
        }
    }

    /**
     * The dialogs this screen can raise through showPopup.
     */
    enum class Popup {
        NotificationPermission,
        VipPortfolioCalendar,
        VipScreener
    }

    companion object {
        private val TAG = SettingsViewModel::class.java.simpleName
    }
}
