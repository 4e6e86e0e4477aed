package com.valsatec.behaviorgraph

/**
 * Something a behavior can demand: a resource, or a resource's ordering-only link, which orders
 * the demanding behavior after the resource's supplier without running it when the resource updates.
 */
interface Demandable {
    val demandedResource: Resource
    val orderingOnly: Boolean
}

private class OrderingLink(override val demandedResource: Resource) : Demandable {
    override val orderingOnly: Boolean get() = true
}

/**
 * A value holder of an extent that behaviors supply and demand.
 */
open class Resource(val extent: Extent<*>, var debugName: String? = null) : Demandable {
    internal var suppliedBy: Behavior? = null
    internal val subsequents = mutableSetOf<Behavior>()
    internal val switchedBehaviors = mutableSetOf<Behavior>()
    internal var updatedSequence = -1L

    init {
        extent.resources.add(this)
    }

    override val demandedResource: Resource get() = this
    override val orderingOnly: Boolean get() = false

    fun order(): Demandable = OrderingLink(this)

    /** True during the event in which this resource was updated. */
    val justUpdated: Boolean
        get() = extent.graph.currentEvent?.sequence == updatedSequence

    fun justUpdated(): Boolean = justUpdated

    internal fun markUpdated(checkSupplier: Boolean = true) = extent.graph.resourceUpdated(this, checkSupplier)

    override fun toString(): String = debugName ?: super.toString()
}

/**
 * A resource that keeps its value from event to event.
 */
class State<T>(extent: Extent<*>, initialValue: T, debugName: String? = null) : Resource(extent, debugName) {
    private var currentValue: T = initialValue
    private var previousValue: T = initialValue

    val value: T get() = currentValue

    fun value(): T = currentValue

    /** The value as it was before the current event. */
    val traceValue: T get() = if (justUpdated) previousValue else currentValue

    fun traceValue(): T = traceValue

    /** With changesOnly, a value equal to the current one is no update. */
    @JvmOverloads
    fun update(newValue: T, changesOnly: Boolean = true) {
        if (changesOnly && newValue == currentValue) {
            return
        }
        set(newValue, checkSupplier = true)
    }

    internal fun updateFromGraph(newValue: T) = set(newValue, checkSupplier = false)

    private fun set(newValue: T, checkSupplier: Boolean) {
        val firstUpdateInEvent = !justUpdated
        markUpdated(checkSupplier)
        if (firstUpdateInEvent) {
            previousValue = currentValue
        }
        currentValue = newValue
    }

    fun justUpdatedTo(value: T): Boolean = justUpdated && currentValue == value

    fun updateWithAction(newValue: T) = extent.graph.action { update(newValue) }
}

/**
 * A resource that happens in one event, optionally with a value that is only readable in that event.
 */
class Moment<T>(extent: Extent<*>, debugName: String? = null) : Resource(extent, debugName) {
    private var happenedValue: T? = null

    val value: T? get() = if (justUpdated) happenedValue else null

    fun value(): T? = value

    fun update() {
        markUpdated()
        happenedValue = null
    }

    fun update(value: T) {
        markUpdated()
        happenedValue = value
    }

    fun updateWithAction() = extent.graph.action { update() }

    fun updateWithAction(value: T) = extent.graph.action { update(value) }
}
