/*
 * Request data that lists the integer lot ids to be deleted.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class LotsDeleteRequestBody(
    val lotIds: List<Int>
)
