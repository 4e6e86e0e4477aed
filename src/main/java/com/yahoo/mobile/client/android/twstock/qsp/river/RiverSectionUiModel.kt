/*
 * Pairs a river type with the loading state of its data.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import com.yahoo.mobile.client.android.twstock.view.State

data class RiverSectionUiModel(
    val type: RiverType,
    val riverModels: State<RiverUiModel>
)
