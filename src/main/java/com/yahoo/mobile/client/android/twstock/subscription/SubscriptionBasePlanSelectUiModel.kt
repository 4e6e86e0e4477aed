/*
 * Holds the display state for picking a subscription base plan: the plan cards with an optional
 * selected index, the plan texts and terms, and the details of a subscription bought on another
 * platform, if there is one. Each BasePlan builds its own label from its price and period.
 */
package com.yahoo.mobile.client.android.twstock.subscription

data class SubscriptionBasePlanSelectUiModel(
    val purchaseFromOtherPlatform: PurchaseFromOtherPlatform?,
    val basePlans: List<BasePlan>,
    val selectedBasePlanIndex: Int?,
    val basePlanDescription: String?,
    val functionalities: List<String>,
    val terms: List<String>,
    val actionButtonText: String?,
    val isSubscribed: Boolean,
    val showFreeTrialHint: Boolean,
) {
    data class BasePlan(
        val offerToken: String,
        val price: String,
        val period: StockSubscription.Period,
        val isCurrentPurchased: Boolean,
        val tag: String?,
    ) {
        /**
         * Built once, at construction, as price, a slash and the period's displayText. Because it
         * is declared in the body, it and name are left out of equals, hashCode and copy, but they
         * follow from price and period anyway.
         */
        val trackingText = "$price/${period.displayText}"

        /** The name its card shows: the price and period, as "price/period". */
        val name = trackingText
    }

    data class PurchaseFromOtherPlatform(
        val platform: StockSubscription.Platform,
        val name: String,
        val priceInformation: String,
        val description: String,
    )
}
