/*
 * Wraps a single nullable Asset in a data class.
 */
package com.yahoo.mobile.client.android.twstock.model

data class LicensedAssetV2(
    val asset: Asset?
)
