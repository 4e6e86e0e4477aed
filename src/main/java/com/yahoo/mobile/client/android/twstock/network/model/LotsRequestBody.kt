/*
 * Request data that wraps a list of Lot objects for the request.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.yahoo.mobile.client.android.twstock.model.Lot

data class LotsRequestBody(
    val lots: List<Lot>
)
