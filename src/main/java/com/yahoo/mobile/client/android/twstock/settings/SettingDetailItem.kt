/*
 * Holds a settings detail row's title and computes its subtitle anew on every read. The subtitle
 * is chosen by comparing this item with the detail items of the DetailSettingType entries. Because
 * this is a data class, equality goes by title, so any item with a matching title gets that
 * entry's subtitle, and an item that matches no entry gets an empty string.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import jalnorel.`object`.TheAppInfo

data class SettingDetailItem(
    val title: String
) {
    val subtitle: String
        get() {
            return when(this) {
                DetailSettingType.PriceAlert.detailItem -> {
                    val theAppInfo = TheAppInfo.getInstance(ContextRegistry.getApplicationContext())
                    val alertGroupInfo = theAppInfo.uiGetSymAlertGroupInfo()
                    val notifyGroup = alertGroupInfo.uiGetAllSymAlertNotifyGroup()
                    val groupItems = notifyGroup.uiGetSymbolGroupItems()
                    val count = groupItems.size
                    // For example, three alert group items produce the hint format filled with 3,
                    // while zero items produce the empty-alert text.
                    if (count > 0) {
                        string(R.string.setting_hint_format, count)
                    } else {
                        string(R.string.setting_subtitle_empty_price_alert)
                    }
                }
                DetailSettingType.PortfolioCalendar.detailItem -> {
                    string(R.string.setting_subtitle_portfolio_calendar_notification)
                }
                else -> ""
            }
        }
}
