/*
 * Keeps, for each extent class of the owning aggregator, a list of the live extents of exactly
 * that class, and builds from those lists every prerequisite group that takes one extent per
 * class. The aggregator adds and removes extents as pubs report them and asks for the groups it
 * has not yet reported. On reinitialize it empties every list but keeps the class keys.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent

internal class LiveExtentTracker<SubclassType>(
    private val aggregator: DependencyAggregator<SubclassType>,
    classes: Set<Class<*>>
) {
    /**
     * The key set is fixed here; the add, remove and clear methods change only the lists, never
     * the keys.
     */
    private val liveExtentsByClass = classes.associateWith { mutableListOf<Extent<*>>() }.toMutableMap()

    private fun buildPrereqGroups(
        extentsByFactoryList: List<List<Extent<*>>>,
        extentsByFactoryIndex: Int,
        currentPrereqExtentSet: MutableSet<Extent<*>>,
        filterBy: Set<PrereqGroup>,
        resultSet: MutableSet<PrereqGroup>
    ) {
        // Past the last class, the working set holds one extent per class. For example, classes A
        // [a1, a2] and B [b1] yield {a1, b1} and {a2, b1}, and any group already in filterBy is
        // skipped.
        if (extentsByFactoryIndex >= extentsByFactoryList.size) {
            // create copies the working set, so the later add and remove calls on it do not alter
            // the stored group.
            val newPrereqGroup = PrereqGroupImpl.create(currentPrereqExtentSet)
            if (newPrereqGroup !in filterBy) {
                resultSet.add(newPrereqGroup)
            }
            return
        }

        val extentsAtFactoryIndex = extentsByFactoryList[extentsByFactoryIndex]
        extentsAtFactoryIndex.forEach { extent ->
            currentPrereqExtentSet.add(extent)

            buildPrereqGroups(extentsByFactoryList, extentsByFactoryIndex + 1, currentPrereqExtentSet, filterBy, resultSet)

            // now remove it
            currentPrereqExtentSet.remove(extent)
        }
    }

    // true when every tracked class has at least one live extent
    private fun allLiveExtentsEmpty(): Boolean {
        return liveExtentsByClass.values.all { it.isNotEmpty() }
    }

    fun prereqGroupsFor(filterBy: Set<PrereqGroup>): Set<PrereqGroup> {
        // if one of the classes has no live extents, there can't be a prereq group
        if (!allLiveExtentsEmpty()) {
            return setOf()
        }

        val resultSet = mutableSetOf<PrereqGroup>()

        val prereqGroupCache = mutableSetOf<Extent<*>>()
        val extentsByFactory = liveExtentsByClass.values.toList()
        buildPrereqGroups(extentsByFactory, 0, prereqGroupCache, filterBy, resultSet)

        return resultSet
    }

    fun addLiveExtent(extent: Extent<*>) {
        // The lookup uses the exact runtime class, so an extent whose class is not a key fails
        // with error().
        val extentClass = extent::class.java
        val factoryExtentList = liveExtentsByClass[extentClass]
            ?: error("$aggregator: factoryToLiveExtents=$liveExtentsByClass did not contain class=$extentClass")

        factoryExtentList.add(extent)
    }

    fun removeLiveExtent(extent: Extent<*>) {
        val extentClass = extent::class.java
        val existingExtentList = liveExtentsByClass[extentClass]
            ?: error("$this: class=$extentClass was not found in classToLiveExtents=$liveExtentsByClass")

        if (!existingExtentList.remove(extent)) {
            error("$this: deletedExtent had an extent that was not in classToLiveExtents for class=$extentClass")
        }
    }

    fun clearLiveExtents() {
        liveExtentsByClass.values.forEach { liveExtentForClass ->
            liveExtentForClass.clear()
        }
    }

    override fun toString(): String {
        return super.toString() + " within $aggregator}"
    }
}
