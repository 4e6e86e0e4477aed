/*
 * Lets Gson map the JSON object under the customer_events key onto CustomerEvents.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and a missing key leaves
 * CustomerEvents() in place.
 */
@InternalApi
data class UplynkAdDataOmsdkHLSManifestXDataUplynk(
    @SerializedName("customer_events")
    val customerEvents: CustomerEvents = CustomerEvents()
)
