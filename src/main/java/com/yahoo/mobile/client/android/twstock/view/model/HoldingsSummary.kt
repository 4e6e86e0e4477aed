/*
 * Holds portfolio totals as nullable numbers plus a shouldShow flag; every figure defaults to
 * null, so only shouldShow must be supplied.
 */
package com.yahoo.mobile.client.android.twstock.view.model

data class HoldingsSummary(
        val cashCurrency: String? = null,
        val marketValue: Double? = null,
        val realizedGain: Double? = null,
        val realizedGainPercent: Double? = null,
        val unrealizedGain: Double? = null,
        val unrealizedGainPercent: Double? = null,
        val updateTime: String? = null,
        val shouldShow: Boolean,
)
