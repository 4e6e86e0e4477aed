/*
 * Models setting rows: each row has a Type and is either a switch row with a checked flag or a
 * detail row without one.
 */
package com.yahoo.mobile.client.android.twstock.settings

/**
 * Subclasses override type in their constructors so that data-class equality, hashing and copy
 * include it.
 */
sealed class SettingItem(
    open val type: Type
) {

    enum class Type {
        BreakingNews, PortfolioNews, Screener, PortfolioCalendar, QuoteAlert
    }

    data class SwitchItem(
        override val type: Type,
        val title: String,
        val subtitle: String,
        val checked: Boolean,
        val isVip: Boolean
    ) : SettingItem(type)

    data class DetailItem(
        override val type: Type,
        val title: String,
        val subtitle: String,
        val isVip: Boolean
    ) : SettingItem(type)
}
