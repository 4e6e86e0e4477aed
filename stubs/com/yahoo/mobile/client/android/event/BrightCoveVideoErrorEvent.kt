// Stand-in for the video SDK's Brightcove error report (an analytics service, which is not
// rebuilt), written from its callers: it hands the error's parameters to the network module.
package com.yahoo.mobile.client.android.event

import com.yahoo.mobile.client.android.network.BrightCoveNetworkModule

class BrightCoveVideoErrorEvent(
    private val networkModule: BrightCoveNetworkModule,
    private val params: Map<String, String>
) {
    fun process() = networkModule.report("error", params)
}
