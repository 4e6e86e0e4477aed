/*
 * Wraps a non-empty set of extents as a prerequisite group whose equality and hash come from the
 * set's contents, which is what lets the tracker skip groups it has already reported.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.dratemex.mobile.client.android.InternalApi
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph

/**
 * A non-empty group of prerequisite extents.
 */
@InternalApi
data class PrereqGroupImpl private constructor(private val extents: Set<Extent<*>>) : PrereqGroup {
    init {
        if (extents.isEmpty()) {
            throw IllegalArgumentException("Cannot have an empty Prereq extents")
        }
    }

    override fun contains(extent: Extent<*>): Boolean {
        return extents.contains(extent)
    }

    override fun findExtentMustExist(clazz: Class<*>): Extent<*> {
        // Matches the exact runtime class and returns the first match in iteration order.
        return extents.find { it::class.java == clazz }
            ?: throw NoSuchElementException("Could not find $clazz in $extents")
    }

    override fun forEachExtent(lambda: (Extent<*>) -> Unit) {
        extents.forEach(lambda)
    }

    /**
     * first() cannot fail, because init rejects an empty set.
     */
    override val graph: Graph get() = extents.first().graph

    @InternalApi
    companion object {
        fun create(extents: Set<Extent<*>>): PrereqGroupImpl {
            // The copy keeps the caller's order and detaches the group from the caller's set.
            val linkedHashSetExtents = LinkedHashSet(extents)
            return PrereqGroupImpl(linkedHashSetExtents)
        }
    }
}
