/*
 * Gson model for one script resource of a transmit-style verification: its framework and URL.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class TransmitJavaScriptResource {

    @SerializedName("apiFramework")
    var apiFramework: String? = null

    @SerializedName("url")
    var url: String? = null
}
