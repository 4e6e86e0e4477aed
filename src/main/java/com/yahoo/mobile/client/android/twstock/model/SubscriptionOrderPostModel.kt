/*
 * Bundles an app id, a list of group ids and a purchase token as one immutable value.
 */
package com.yahoo.mobile.client.android.twstock.model

data class SubscriptionOrderPostModel(
    val platformAppId: String,
    val platformGroupIds: List<String>,
    val purchaseToken: String
)
