/*
 * Describes a subscription and formats it for display, building a price line and a renewal date
 * from its stored strings. Each period label is read from string resources when the enum class is
 * initialised. An extension on the nullable type treats any non-null subscription as VIP.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString

data class StockSubscription(
    val name: String,
    val endTime: String,
    val price: String,
    val offerId: String,
    val platform: Platform,
    val period: Period,
    val autoRenewStatus: Boolean
) {
    /**
     * None carries an empty label, while Undefined shows the data-empty resource text.
     */
    enum class Period(val displayText: String) {
        None(""),
        OneDay(string(R.string.subscription_management_period_day)),
        ThreeDays(string(R.string.subscription_management_period_three_days)),
        FiveDays(string(R.string.subscription_management_period_five_days)),
        Month(string(R.string.subscription_management_period_month)),
        ThreeMonth(string(R.string.subscription_management_period_quarter)),
        HalfYear(string(R.string.subscription_management_period_half_year)),
        Year(string(R.string.subscription_management_period_year)),
        Undefined(string(R.string.data_empty))
    }

    enum class Platform {
        Android,
        Ios,
        Web
    }

    val priceInformation: String
        get() {
            // A non-numeric price becomes null here, and the data-empty text stands in wherever
            // the separator call yields null. toInt truncates, so "1290.9" is formatted from 1290.
            val doublePrice = price.toDoubleOrNull()
            return "$${StringUtils.addThousandSeparators(
                doublePrice?.toInt()
            ) ?: string(
                R.string.data_empty)}/${period.displayText}"
        }

    /**
     * Reads endTime as a UTC timestamp string and reformats it with a slash-separated
     * year/month/day pattern.
     */
    val renewalDate: String
        get() = getFormattedTimeFromUtcString(
            endTime,
            "yyyy/MM/dd"
        )
}

/** A user with a subscription is a VIP. */
val StockSubscription?.isVip: Boolean
    get() = this != null
