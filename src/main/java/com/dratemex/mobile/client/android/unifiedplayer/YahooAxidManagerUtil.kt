package com.dratemex.mobile.client.android.unifiedplayer

import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig

/**
 * The video SDK's configuration of the ad id manager: it asks no ad network for an id of its own.
 */
object YahooAxidManagerUtil {
    @JvmStatic
    fun getYahooAxidConfig(): YahooAxidConfig = YahooAxidConfig(ArrayList(), null, null, null, null)
}
