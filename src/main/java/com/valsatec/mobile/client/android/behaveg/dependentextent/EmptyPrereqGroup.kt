/*
 * Stands for a group with no prerequisite extents: membership is always false, iteration visits
 * nothing and any class lookup throws, while the graph defaults to the shared Globals.graph unless
 * one is passed in.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.dratemex.mobile.client.android.InternalApi
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.mobile.client.android.behaveg.Globals

/**
 * A [PrereqGroup] that holds no extents.
 */
@InternalApi
class EmptyPrereqGroup(override val graph: Graph = Globals.graph) : PrereqGroup {
    override fun contains(extent: Extent<*>) = false
    override fun findExtentMustExist(clazz: Class<*>): Extent<*> {
        throw IllegalStateException("EmptyPrereqGroups have no extents")
    }

    override fun forEachExtent(lambda: (Extent<*>) -> Unit) {
        // do nothing
    }

    override fun toString(): String = "EmptyPrereqGroup(graph=$graph)"
}
