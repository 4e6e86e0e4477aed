/*
 * Lists the detail-type settings entries, each wrapping a SettingDetailItem whose title is
 * resolved from a string resource when the enum class is initialized.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class DetailSettingType(val detailItem: SettingDetailItem) {
    PortfolioCalendar(SettingDetailItem(string(R.string.setting_title_portfolio_calendar_notification))),
    PriceAlert(SettingDetailItem(string(R.string.setting_title_price_alert)))
}
