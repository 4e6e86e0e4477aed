/*
 * Holds the settings for one AXID request over a list of GUIDs: which of the GAM, Taboola, DV360
 * and YDSP networks to ask, optional listeners, an optional site, and completion maps keyed by
 * GUID. There are two ways to build it. With listeners, the primary constructor turns on each
 * listener's network and seeds that network's map. With a client and request modes, the
 * constructor turns networks on from the modes and seeds only the combined map. Every seeded entry
 * starts as false.
 */
package com.quatador.mobile.ads.yahooaxidmanager.config

import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager

class YahooAxidConfig(
    var guidList: ArrayList<String> = ArrayList(),
    val yahooGamAxidListener: YahooAxidListener? = null,
    val yahooTaboolaAxidListener: YahooAxidListener? = null,
    val yahooDv360AxidListener: YahooAxidListener? = null,
    val yahooYdspAxidListener: YahooAxidListener? = null
) {
    var shouldRequestGamAxid: Boolean = false
    var shouldRequestTaboolaAxid: Boolean = false
    var shouldRequestDv360Axid: Boolean = false
    var shouldRequestYdspAxid: Boolean = false

    var site: String? = null

    constructor(
        guidList: ArrayList<String> = ArrayList(),
        yahooGamAxidListener: YahooAxidListener? = null,
        yahooTaboolaAxidListener: YahooAxidListener? = null
    ) : this(
        guidList, yahooGamAxidListener, yahooTaboolaAxidListener, null, null
    )

    constructor(
        guidList: ArrayList<String> = ArrayList(),
        yahooGamAxidListener: YahooAxidListener? = null,
        yahooTaboolaAxidListener: YahooAxidListener? = null,
        site: String? = null
    ) : this(
        guidList, yahooGamAxidListener, yahooTaboolaAxidListener, null, null
    ) {
        this.site = site
    }

    constructor(
        guidList: ArrayList<String> = ArrayList(),
        yahooGamAxidListener: YahooAxidListener? = null,
        yahooTaboolaAxidListener: YahooAxidListener? = null,
        yahooDv360AxidListener: YahooAxidListener? = null,
        yahooYdspAxidListener: YahooAxidListener? = null,
        site: String? = null
    ) : this(
        guidList, yahooGamAxidListener, yahooTaboolaAxidListener, yahooDv360AxidListener, yahooYdspAxidListener
    ) {
        this.site = site
    }

    /**
     * Per-network maps from GUID to a done flag. They are filled only by the init block for
     * networks that have a listener, so they stay empty on the request-mode path.
     */
    private val gamAxidCompleteMap: HashMap<String, Boolean> = HashMap()
    private val taboolaAxidCompleteMap: HashMap<String, Boolean> = HashMap()
    private val dv360AxidCompleteMap: HashMap<String, Boolean> = HashMap()
    private val ydspAxidCompleteMap: HashMap<String, Boolean> = HashMap()
    /**
     * These getters return the backing map itself, so a caller that sets a GUID to true changes
     * this config's state.
     */
    val isGamAxidCompleteGenerated: HashMap<String, Boolean> get() = gamAxidCompleteMap
    val isTaboolaAxidCompleteGenerated: HashMap<String, Boolean> get() = taboolaAxidCompleteMap
    val isDv360AxidCompleteGenerated: HashMap<String, Boolean> get() = dv360AxidCompleteMap
    val isYdspAxidCompleteGenerated: HashMap<String, Boolean> get() = ydspAxidCompleteMap

    var yahooAxidClient: YahooAxidClient? = null

    /**
     * Seeded only by the request-mode constructor, so it stays empty when listeners are used.
     */
    private val allRequestedAxidCompleteMap: HashMap<String, Boolean> = HashMap()
    val isAllRequestedAxidCompleteGenerated: HashMap<String, Boolean> get() = allRequestedAxidCompleteMap

    constructor(
        yahooAxidClient: YahooAxidClient,
        requestNetworks: ArrayList<YahooAxidManager.YahooAxidRequestMode>,
        guidList: ArrayList<String> = ArrayList()
    ) : this(
        guidList = guidList
    ) {
        // A network is requested when its own mode or ALL is in the list. For example, [GAM, YDSP]
        // turns GAM and YDSP on and leaves Taboola and DV360 off, while [ALL] turns all four on.
        shouldRequestGamAxid =
            requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.GAM) ||
                    requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.ALL)
        shouldRequestTaboolaAxid =
            requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.TABOOLA) ||
                    requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.ALL)
        shouldRequestDv360Axid =
            requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.DV360) ||
                    requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.ALL)
        shouldRequestYdspAxid =
            requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.YDSP) ||
                    requestNetworks.contains(YahooAxidManager.YahooAxidRequestMode.ALL)
        this.yahooAxidClient = yahooAxidClient

        // Uses the guidList the primary constructor already stored. The per-network maps stay
        // empty here because the primary constructor ran without listeners.
        initGuidCompletionMap(allRequestedAxidCompleteMap)
    }

    constructor(
        yahooAxidClient: YahooAxidClient,
        requestNetworks: ArrayList<YahooAxidManager.YahooAxidRequestMode>,
        guidList: ArrayList<String> = ArrayList(),
        site: String? = null
    ) : this(
        yahooAxidClient, requestNetworks, guidList
    ) {
        this.site = site
    }

    /**
     * Kotlin runs initializers and init blocks in source order, so this block must stay below the
     * map declarations it fills. For example, a GAM listener alone with guidList [g1, g1, g2]
     * turns GAM on, gives the GAM map {g1=false, g2=false}, and leaves the other maps empty.
     */
    init {
        if (yahooGamAxidListener != null) {
            shouldRequestGamAxid = true
            initGuidCompletionMap(gamAxidCompleteMap)
        }
        if (yahooTaboolaAxidListener != null) {
            shouldRequestTaboolaAxid = true
            initGuidCompletionMap(taboolaAxidCompleteMap)
        }
        if (yahooDv360AxidListener != null) {
            shouldRequestDv360Axid = true
            initGuidCompletionMap(dv360AxidCompleteMap)
        }
        if (yahooYdspAxidListener != null) {
            shouldRequestYdspAxid = true
            initGuidCompletionMap(ydspAxidCompleteMap)
        }
    }

    /**
     * Duplicate GUIDs collapse to one key, and an empty list leaves the map empty. Later changes
     * to guidList do not reach maps already seeded.
     */
    private fun initGuidCompletionMap(completionMap: HashMap<String, Boolean>) {
        for (guid in guidList) {
            completionMap.put(guid, false)
        }
    }
}
