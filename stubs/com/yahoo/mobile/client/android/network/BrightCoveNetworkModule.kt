// Stand-in for the video SDK's Brightcove analytics network module (an analytics service, which is
// not rebuilt), written from its callers: reports are written to the log, none is sent.
package com.yahoo.mobile.client.android.network

import android.util.Log

class BrightCoveNetworkModule {
    private val pendingReports = mutableListOf<Map<String, String>>()

    fun report(kind: String, params: Map<String, String>) {
        pendingReports.add(params)
        Log.d("BrightCoveNetworkModule", "$kind $params")
    }

    fun cancel() {
        pendingReports.clear()
    }
}
