/*
 * Defines the three notification switch entries and their display text, resolved from string
 * resources when the enum class initializes. SettingSwitchItem compares itself with these items to
 * choose which preference flags apply, so if two entries had equal title and subtitle, the first
 * matching branch would win there.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class SwitchSettingType(val switchItem: SettingSwitchItem) {
    BreakingNews(
        SettingSwitchItem(
            title = string(R.string.setting_title_breaking_news_notification),
            subtitle = string(R.string.setting_subtitle_breaking_news_notification)
        )
    ),
    PortfolioNews(
        SettingSwitchItem(
            title = string(R.string.setting_title_portfolio_news_notification),
            subtitle = string(R.string.setting_subtitle_portfolio_news_notification)
        )
    ),
    Screener(
        SettingSwitchItem(
            title = string(R.string.setting_title_screener_notification),
            subtitle = string(R.string.setting_subtitle_screener_has_notification)
        )
    )
}
