package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.dratemex.mobile.client.android.InternalApi
import com.valsatec.behaviorgraph.Extent

/**
 * Base class for factories that create one extent for each [PrereqGroup] built from the
 * live extents of [pubs].
 *
 * The grouping is done by an intermediate [DependencyAggregator], which tracks the extents
 * the pubs create and reports groups to this factory as created or deleted.
 * Subscribers (see [ExtentFactoryLifecycleSub]) are told about every extent this factory creates.
 */
@InternalApi
abstract class AbstractDependentExtentFactory<ExtentSubclassType : Extent<ExtentSubclassType>>(
    val pubs: Set<ExtentFactoryLifecyclePub>
)
    : ExtentFactoryLifecyclePub,
    DependencyAggregatorListener {

    /**
     * On construction the aggregator subscribes to every pub. It then calls created and deleted on
     * this factory as groups appear and disappear.
     */
    private val aggregator = DependencyAggregator<ExtentSubclassType>(pubs, this)
    private val subs = mutableSetOf<ExtentFactoryLifecycleSub>()

    private val extentByPrereqGroup = mutableMapOf<PrereqGroup, ExtentSubclassType>()

    override fun addSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub) {
        subs.add(extentFactoryLifecycleSub)
    }

    @SuppressWarnings("ReferentialEquality")
    fun createExtent(prereqGroup: PrereqGroup): ExtentSubclassType {
        // The extent is added to the graph before subscribers hear of it, so they always receive a
        // live extent.
        val extent = justCreateExtent(prereqGroup)
        extent.addToGraph()

        subs.forEach { sub ->
            sub.createdExtent(extent, this)
        }

        return extent
    }

    override fun created(prereqGroup: PrereqGroup) {
        // Each group maps to at most one extent. A second created call for the same group throws
        // instead of building a duplicate.
        val extentForGroup = extentByPrereqGroup[prereqGroup]
        if (extentForGroup != null) {
            throw IllegalStateException("already created extent for prereqGroup:$prereqGroup. Found $extentForGroup")
        }

        val newExtentForGroup = createExtent(prereqGroup)
        extentByPrereqGroup[prereqGroup] = newExtentForGroup
    }

    override fun deleted(prereqGroup: PrereqGroup) {
        // This drops the mapping only; the extent is not removed from the graph here. An unknown
        // group throws.
        extentByPrereqGroup.remove(prereqGroup)
                ?: throw NoSuchElementException("could not find extent that corresponded to $prereqGroup")
    }

    abstract override val extentClass: Class<*>
    /**
     * Pubs that share an extent class appear once in this set.
     */
    override val pubClasses: Set<Class<*>> get() = pubs.map { it.extentClass }.toSet()

    abstract fun justCreateExtent(prereqGroup: PrereqGroup): ExtentSubclassType

    /**
     * Resets run down the whole chain: this factory's own state first, then every upstream pub in
     * turn.
     */
    override fun reinitialize() {
        aggregator.reinitialize()
        extentByPrereqGroup.clear()

        pubs.forEach { pub ->
            pub.reinitialize()
        }
    }

    override fun removeSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub) {
        subs.remove(extentFactoryLifecycleSub)
    }
}
