package com.valsatec.behaviorgraph

/**
 * A block of an extent that runs in an event when a resource it demands was updated, and that
 * alone may update the resources it supplies.
 */
class Behavior internal constructor(
    val extent: Extent<*>,
    internal val staticDemands: List<Demandable>,
    internal val supplies: List<Resource>,
    internal val dynamicSwitches: List<Demandable>?,
    private val dynamicLinker: ((MutableList<Demandable>) -> Unit)?,
    private val block: () -> Unit
) {
    internal var dynamicDemands: List<Demandable> = emptyList()
    internal var order = 0

    init {
        extent.behaviors.add(this)
    }

    internal fun run() = block()

    internal fun linkDynamicDemands(demands: MutableList<Demandable>) {
        dynamicLinker?.invoke(demands)
    }
}

/**
 * Declares a behavior: what it supplies, what it demands, which demands are worked out again each
 * time a switch resource updates, and the block it runs.
 */
class BehaviorBuilder<T>(private val extent: Extent<*>, private val self: T) {
    private val demands = mutableListOf<Demandable>()
    private val supplies = mutableListOf<Resource>()
    private var dynamicSwitches: List<Demandable>? = null
    private var dynamicLinker: ((MutableList<Demandable>) -> Unit)? = null

    fun supplies(vararg resources: Resource) = apply { supplies.addAll(resources) }

    fun demands(vararg demandables: Demandable) = apply { demands.addAll(demandables) }

    fun dynamicDemands(switches: List<Demandable>, linker: (T, MutableList<Demandable>) -> Unit) = apply {
        dynamicSwitches = switches
        dynamicLinker = { linker(self, it) }
    }

    fun runs(block: (T) -> Unit): Behavior =
        Behavior(extent, demands.toList(), supplies.toList(), dynamicSwitches, dynamicLinker) { block(self) }
}
