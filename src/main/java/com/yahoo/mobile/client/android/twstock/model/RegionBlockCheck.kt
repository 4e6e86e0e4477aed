/*
 * Carries a region block check result: a nullable block flag with agent, country and URL strings.
 */
package com.yahoo.mobile.client.android.twstock.model

data class RegionBlockCheck(
    val agent: String?,
    val compliance: String?,
    val country: String?,
    val block: Boolean?,
    val blockUrl: String?
)
