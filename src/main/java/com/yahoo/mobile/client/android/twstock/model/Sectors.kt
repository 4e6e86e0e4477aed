/*
 * Wraps a nullable list of sectors, each with nullable ids, name and expiryTime.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Sectors(
    val sectors: List<Sector>?,
) {
    data class Sector(
        val id: String?,
        val name: String?,
        val systexId: String?,
        val canonicalId: String?,
        val expiryTime: Long?
    )
}
