package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.dratemex.mobile.client.android.InternalApi
import com.valsatec.behaviorgraph.Extent

/**
 * Subscribes to the given [ExtentFactoryLifecyclePub]s and tracks the extents they create.
 * Once every extent class has at least one live extent, each new combination of one live
 * extent per class is reported to [listener] as a created [PrereqGroup]. Groups that contain
 * an extent which was removed from the graph are reported as deleted.
 */
@InternalApi
class DependencyAggregator<SubclassType>(
    val pubs: Set<ExtentFactoryLifecyclePub>,
    val listener: DependencyAggregatorListener
) : ExtentFactoryLifecycleSub, DependentExtentLifecycleListener<SubclassType> {
    private val createdGroups = mutableSetOf<PrereqGroup>()
    /**
     * Pubs with the same extentClass share one tracked list, since the classes are collected into
     * a set.
     */
    private val liveExtents = LiveExtentTracker<SubclassType>(this, collectExtentClasses())

    init {
        pubs.forEach { factoryPub ->
            factoryPub.addSub(this)
        }
    }

    private fun collectExtentClasses(): Set<Class<*>> {
        return pubs.map { it.extentClass }.toSet()
    }

    override fun createdExtent(extent: Extent<*>, pub: ExtentFactoryLifecyclePub) {
        liveExtents.addLiveExtent(extent)
        onExtentCreated(extent, pub)
    }

    private fun onExtentCreated(extent: Extent<*>, pub: ExtentFactoryLifecyclePub) {
        // Already reported groups act as the filter, so only new combinations come back. For
        // example, with a1 and b1 already grouped, adding b2 yields only {a1, b2}.
        val newGroups = liveExtents.prereqGroupsFor(createdGroups)

        createdGroups.addAll(newGroups)
        newGroups.forEach { prereqGroup ->
            listener.created(prereqGroup)
        }
    }

    fun reinitialize() {
        createdGroups.clear()
        liveExtents.clearLiveExtents()
    }

    override fun removedFromGraph(extent: AbstractDependentExtent<SubclassType>) {
        // Removal goes through the iterator so the set can shrink during the loop. Every group
        // holding the extent is reported deleted before the extent stops being tracked.
        val createdGroupIt = createdGroups.iterator()

        while (createdGroupIt.hasNext()) {
            val prereqGroup = createdGroupIt.next()
            if (prereqGroup.contains(extent)) {
                createdGroupIt.remove()
                listener.deleted(prereqGroup)
            }
        }

        liveExtents.removeLiveExtent(extent)
    }

    override fun toString(): String {
        return super.toString() + " for factory " + listener
    }
}
