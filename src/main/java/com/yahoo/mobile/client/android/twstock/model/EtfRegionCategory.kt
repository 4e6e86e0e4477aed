/*
 * Pairs two nullable strings, name and region, and either may be absent.
 */
package com.yahoo.mobile.client.android.twstock.model

data class EtfRegionCategory(
        val name: String?,
        val region: String?
)
