/*
 * Holds a notification switch row's title and subtitle and derives two flags from stored
 * preferences on each read. The branch is picked by comparing this item with the items of the
 * SwitchSettingType entries. Data-class equality matches on title and subtitle together, and an
 * item that matches no entry gets false for both flags.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager

data class SettingSwitchItem(
    val title: String,
    val subtitle: String
) {
    /**
     * BreakingNews yields true here regardless of any stored preference.
     */
    val enabledByLoggedIn: Boolean
        get() = when (this) {
            SwitchSettingType.BreakingNews.switchItem -> {
                true
            }
            SwitchSettingType.PortfolioNews.switchItem -> {
                StockPreferenceManager.isPortfolioNewsNotificationEnabled
            }
            SwitchSettingType.Screener.switchItem -> {
                StockPreferenceManager.isScreenerNotificationEnabled
            }
            else -> false
        }
    val enabledByUserPreference: Boolean
        get() = when (this) {
            SwitchSettingType.BreakingNews.switchItem -> {
                StockPreferenceManager.isBreakingNewsNotificationEnabled
            }
            SwitchSettingType.PortfolioNews.switchItem -> {
                StockPreferenceManager.isPortfolioNewsNotificationUserChecked
            }
            SwitchSettingType.Screener.switchItem -> {
                StockPreferenceManager.isScreenerNotificationVipUserChecked
            }
            else -> false
        }
}
