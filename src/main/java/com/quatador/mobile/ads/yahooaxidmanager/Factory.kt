package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import behaviorgraph.Graph

object Factory {
    fun globalExtent(graph: Graph): GlobalExtent {
        return GlobalExtent(graph)
    }

    /**
     * Callers pass the same graph to both, so behaviors can link across extents.
     */
    fun liveIntentExtent(context: Context, graph: Graph, globalExtent: GlobalExtent): LiveIntentExtent {
        return LiveIntentExtent(context, graph, globalExtent)
    }
}
