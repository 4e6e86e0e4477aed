/*
 * Immutable data holder pairing a nullable id with holder information split into three nullable
 * sections; it has no logic, so callers must handle null at every level.
 */
package com.yahoo.mobile.client.android.twstock.model

data class SymbolWithHolders(
    val id: String?,
    val holderInfo: HolderInfo?
) {

    data class HolderInfo(
        val brokerTradeSummary: BrokerTradeSummary?,
        val holderStats: HolderStats?,
        val trade: Trade?
    ) {

        /**
         * Trade, BrokerTradeSummary and HolderStats each carry their own date field instead of
         * sharing one through HolderInfo.
         */
        data class Trade(
            val date: String?,
            val foreignDiffVolK: Double?,
            val investmentTrustDiffVolK: Double?,
            val dealerDiffVolK: Double?,
            val totalDiffVolK: Double?
        )

        data class BrokerTradeSummary(
            val date: String?,
            val totalDiffVolK: Double?,
            val totalDiffVolK5D: Double?,
            val totalDiffVolK20D: Double?
        )

        data class HolderStats(
            val date: String?,
            val dirSupHoldPercent: Double?,
            val foreignHoldPercent: Double?,
            val mainHoldPercent: Double?
        )
    }
}
