// Stand-in for the VAST ad beacon processor, an ad service that is not rebuilt: it sends no beacon.
package com.yahoo.mobile.client.android.adevtprocessors.processors

import android.content.Context

@Suppress("UNUSED_PARAMETER")
class VastEventProcessorImpl(context: Context, userAgent: String)
