package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model

import com.google.android.gms.ads.AdSize

/**
 * The settings of an edge-to-edge GAM ad, which the app renders itself from the ad unit and
 * sizes instead of loading a banner view.
 */
class GAMAdConfig(
    val adUnitString: String,
    val adUnitQueueName: String,
    val adSizeList: ArrayList<AdSize>,
    val customTarget: HashMap<String, ArrayList<String>>,
    val humanScriptUrl: String,
    val pageUrl: String
)
