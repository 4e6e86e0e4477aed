/*
 * Declares three subscription destinations as singleton objects, each holding a fixed route
 * string.
 */
package com.yahoo.mobile.client.android.twstock.subscription

sealed class SubscriptionDestination(
    val route: String
) {
    object BasePlanCompare : SubscriptionDestination("basePlanCompare")
    object BasePlanSelect : SubscriptionDestination("basePlanSelect")
    object PurchaseFinish : SubscriptionDestination("purchaseFinish")
}
