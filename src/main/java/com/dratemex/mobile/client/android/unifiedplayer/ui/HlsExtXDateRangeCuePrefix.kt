package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class HlsExtXDateRangeCuePrefix {

    // Filled in by Gson, which may leave it null.
    @SerializedName("hls_ext_x_daterange_cue_prefixes")
    private var cuePrefixes: List<String>? = emptyList()

    /**
     * Never null: a null left by Gson reads as an empty list.
     */
    val hlsExtXDataRangeCuePrefixes: List<String>
        get() = cuePrefixes ?: emptyList()
}
