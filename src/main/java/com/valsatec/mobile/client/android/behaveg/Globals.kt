package com.valsatec.mobile.client.android.behaveg

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment

/**
 * The behavior graph that the players' extents share, with the extent that tells of each player
 * extent as it is added.
 */
object Globals {
    @JvmStatic
    val graph: Graph = Graph()

    @JvmStatic
    val allPlayersExtent: AllPlayersExtent by lazy {
        AllPlayersExtent(graph).also { it.addToGraph() }
    }

    @JvmStatic
    fun action(impulse: String, block: () -> Unit) = graph.action(impulse, block)

    class AllPlayersExtent(graph: Graph) : Extent<AllPlayersExtent>(graph) {
        val playerExtentJustAdded = Moment<VDMSPlayerExtent>(this)
        val playerExtentJustRemoved = Moment<VDMSPlayerExtent>(this)
    }
}
