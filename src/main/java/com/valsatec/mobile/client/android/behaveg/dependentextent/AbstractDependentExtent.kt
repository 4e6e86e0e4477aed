package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.dratemex.mobile.client.android.InternalApi
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph

/**
 * An [Extent] that depends on prerequisite extents. It subscribes itself to each prerequisite,
 * removes itself from the graph when one of them is removed, and tells its own listeners
 * when it has been removed.
 */
@InternalApi
abstract class AbstractDependentExtent<SubclassType>(graph: Graph, prereqs: Set<Extent<*>>)
    : Extent<SubclassType>(graph),
    DependentExtent<SubclassType>,
    DependentExtentLifecycleListener<SubclassType> {

    /**
     * Casting each prerequisite to DependentExtent fails with ClassCastException if it is not one.
     * Subscribing lets a prerequisite's removal cascade into removing this extent.
     */
    init {
        for (prereq in prereqs) {
            // Every prerequisite is expected to be a DependentExtent, so it can be subscribed to.
            @Suppress("UNCHECKED_CAST")
            val prereqAsDependent = prereq as DependentExtent<SubclassType>
            prereqAsDependent.addSub(this)
        }
    }

    private val dependentListeners = mutableSetOf<DependentExtentLifecycleListener<SubclassType>>()

    override fun addSub(sub: DependentExtentLifecycleListener<SubclassType>) {
        dependentListeners.add(sub)
    }

    override fun removeSub(sub: DependentExtentLifecycleListener<SubclassType>) {
        dependentListeners.remove(sub)
    }

    @SuppressWarnings("ReferentialEquality")
    override fun removedFromGraph(extent: AbstractDependentExtent<SubclassType>) {
        // The parameter is ignored: any prerequisite's removal removes this extent. The guard
        // makes repeat calls do nothing once this extent is disconnected.
        if (isConnectedToGraph()) {
            removeFromGraph()
        }
    }

    override fun removeFromGraph() {
        super.removeFromGraph()

        // Listeners run after the graph removal, so they see this extent as already disconnected.
        // Clearing afterwards means a later removal notifies no one.
        for (listener in dependentListeners) {
            listener.removedFromGraph(this)
        }
        dependentListeners.clear()
    }

    fun getDependentExtentLifecycleListeners() = dependentListeners
    /**
     * A non-null addedToGraphWhen is taken to mean the extent is in the graph.
     */
    fun isConnectedToGraph() = addedToGraphWhen != null
}
