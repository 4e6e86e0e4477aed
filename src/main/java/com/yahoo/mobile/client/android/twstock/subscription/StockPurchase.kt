/*
 * Holds one purchase record: product ids, purchase token, auto-renew and acknowledgement flags.
 */
package com.yahoo.mobile.client.android.twstock.subscription

data class StockPurchase(
    val products: List<String>,
    val purchaseToken: String,
    val isAutoRenewing: Boolean,
    val isAcknowledged: Boolean,
    val obfuscatedAccountId: String?
)
