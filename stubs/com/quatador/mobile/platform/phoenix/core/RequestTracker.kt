/*
 * Stand-in for the account SDK's tracker of the account key's acknowledgement requests. The
 * sign-in service is not rebuilt: the tracker builds the request body from what the caller sets
 * and logs how the request ended.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import org.json.JSONObject

class RequestTracker(context: Context, private val guid: String?, builder: RequestTrackerBuilder) {

    val requestBody: String = JSONObject()
        .put("expired", builder.expired)
        .put("networkType", builder.networkType)
        .put("deviceState", builder.deviceState)
        .put("timestamp", builder.timestamp)
        .apply { builder.channelImportance?.let { put("channelImportance", it) } }
        .toString()

    fun onRequestSuccess() {
        GlobalUtils.Log.i("RequestTracker", "Acknowledgement sent")
    }

    fun onRequestError(exception: HttpConnectionException) {
        GlobalUtils.Log.i("RequestTracker", "Acknowledgement failed: " + exception.respCode)
    }

    class RequestTrackerBuilder {
        internal var expired = false
        internal var networkType: String? = null
        internal var deviceState: String? = null
        internal var timestamp = 0L
        internal var channelImportance: Int? = null

        fun setExpired(expired: Boolean) = apply { this.expired = expired }
        fun setNetworkType(networkType: String?) = apply { this.networkType = networkType }
        fun setDeviceState(deviceState: String?) = apply { this.deviceState = deviceState }
        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun setChannelImportance(channelImportance: Int) = apply { this.channelImportance = channelImportance }
    }
}
