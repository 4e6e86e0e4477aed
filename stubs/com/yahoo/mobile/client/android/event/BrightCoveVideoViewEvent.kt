// Stand-in for the video SDK's Brightcove video view report (an analytics service, which is not
// rebuilt), written from its callers: it hands the view's parameters to the network module.
package com.yahoo.mobile.client.android.event

import com.yahoo.mobile.client.android.network.BrightCoveNetworkModule

class BrightCoveVideoViewEvent(
    private val networkModule: BrightCoveNetworkModule,
    private val params: Map<String, String>,
    @Suppress("unused") private val headers: Map<String, String>
) {
    fun process() = networkModule.report("video_view", params)
}
