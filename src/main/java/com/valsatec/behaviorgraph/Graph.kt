/*
 * Runs queued actions as numbered events; in each one it runs the activated behaviors, lowest
 * order first, and then the side effects, each followed by another behavior pass. Resources report
 * updates through resourceUpdated, which stamps the event's sequence and activates the behaviors
 * linked as their subsequents. addExtent and removeExtent create and undo those links and the
 * supplier marks. Orders and dynamic demands are recomputed at the top of each behavior pass,
 * driven by ordersNeedUpdate and behaviorsToRelink. All per-event sets are cleared when an event
 * ends, even when it throws.
 */
package com.valsatec.behaviorgraph

import com.valsatec.behaviorgraph.exception.BehaviorGraphException
import java.util.ArrayDeque

/**
 * Runs actions one at a time, each as a new [Event]. In an event the behaviors whose demanded
 * resources were updated run in dependency order (a behavior runs after the behaviors that supply
 * what it demands), then the side effects they queued run. An action started while an event is
 * running waits for the next event.
 */
class Graph {
    var currentEvent: Event? = null
        private set

    /** When true, resources without a name take the name of the extent field that holds them. */
    var automaticResourceNaming = false

    private var lastSequence = 0L
    private var processing = false
    private val actions = ArrayDeque<Action>()
    private val sideEffects = ArrayDeque<() -> Unit>()
    private val behaviors = mutableSetOf<Behavior>()
    private val activatedBehaviors = mutableSetOf<Behavior>()
    private val behaviorsToRelink = mutableSetOf<Behavior>()
    private var ordersNeedUpdate = false
    private var currentBehavior: Behavior? = null

    fun action(block: () -> Unit) = action(null, block)

    /**
     * runEvents runs while this lock is held, so a call from another thread waits until the queue
     * is drained. A nested call on the same thread, from an action, behavior or side effect,
     * re-enters the lock, sees processing set and only queues its block.
     */
    @Synchronized
    fun action(impulse: String?, block: () -> Unit) {
        actions.add(Action(impulse, block))
        if (!processing) {
            runEvents()
        }
    }

    private fun runEvents() {
        processing = true
        try {
            // If an action, behavior or side effect throws, the inner finally clears the event and
            // the exception leaves the loop. Actions still queued stay in the deque and run on the
            // next call to action.
            while (actions.isNotEmpty()) {
                val action = actions.removeFirst()
                lastSequence++
                currentEvent = Event(lastSequence, System.currentTimeMillis(), action.impulse)
                try {
                    action.block()
                    runBehaviors()
                    // Each side effect gets its own behavior pass, so any behaviors it activates
                    // (for example by adding an extent) run before the next side effect.
                    while (sideEffects.isNotEmpty()) {
                        sideEffects.removeFirst().invoke()
                        runBehaviors()
                    }
                } finally {
                    currentEvent = null
                    currentBehavior = null
                    activatedBehaviors.clear()
                    behaviorsToRelink.clear()
                    sideEffects.clear()
                }
            }
        } finally {
            processing = false
        }
    }

    private fun runBehaviors() {
        while (true) {
            if (behaviorsToRelink.isNotEmpty()) {
                val relinking = behaviorsToRelink.toList()
                behaviorsToRelink.clear()
                relinking.forEach { relinkDynamicDemands(it) }
            }
            if (ordersNeedUpdate) {
                updateOrders()
            }
            // The lowest order is picked on every turn, so a behavior activated mid-pass still
            // runs in dependency order. Among equal orders, the first one inserted into the linked
            // set wins.
            val next = activatedBehaviors.minByOrNull { it.order } ?: return
            activatedBehaviors.remove(next)
            currentBehavior = next
            try {
                next.run()
            } finally {
                currentBehavior = null
            }
        }
    }

    internal fun resourceUpdated(resource: Resource, checkSupplier: Boolean = true) {
        val event = currentEvent ?: throw BehaviorGraphException("$resource can only be updated inside an action")
        val supplier = resource.suppliedBy
        // A resource with a supplier may be updated only by that behavior. A resource without a
        // supplier may be updated from an action, any behavior or a side effect. The graph skips
        // this check for didAdd.
        if (checkSupplier && supplier != null && supplier !== currentBehavior) {
            throw BehaviorGraphException("$resource can only be updated by the behavior that supplies it")
        }
        resource.updatedSequence = event.sequence
        activatedBehaviors.addAll(resource.subsequents)
        behaviorsToRelink.addAll(resource.switchedBehaviors)
    }

    /** Queues a block to run once the behaviors of the current event have run. */
    fun sideEffect(block: () -> Unit) {
        if (currentEvent == null) {
            throw BehaviorGraphException("A side effect can only be created inside an event")
        }
        sideEffects.add(block)
    }

    /** Adds the extent's behaviors to the graph and updates its didAdd; outside an event, as a new action. */
    fun addExtent(extent: Extent<*>) {
        val event = currentEvent
        if (event == null) {
            // Outside an event the call wraps itself in an action, so the recursive call runs
            // inside that new event.
            action("addToGraph") { addExtent(extent) }
            return
        }
        if (extent.addedToGraphWhen != null) {
            throw BehaviorGraphException("$extent was already added to the graph")
        }
        if (automaticResourceNaming) {
            nameResources(extent)
        }
        extent.markAddedToGraph(event.sequence)
        for (behavior in extent.behaviors) {
            behaviors.add(behavior)
            behavior.supplies.forEach { it.suppliedBy = behavior }
            link(behavior, behavior.staticDemands)
            behavior.dynamicSwitches?.let { switches ->
                switches.forEach { it.demandedResource.switchedBehaviors.add(behavior) }
                behaviorsToRelink.add(behavior)
            }
        }
        ordersNeedUpdate = true
        // didAdd is updated before the scan below, so a behavior that demands its own extent's
        // didAdd runs in this same event.
        extent.didAdd.updateFromGraph(true)
        for (behavior in extent.behaviors) {
            // A behavior also runs now if one of its static demands was already updated earlier in
            // this event. Ordering-only links never activate it.
            if (behavior.staticDemands.any { !it.orderingOnly && it.demandedResource.justUpdated }) {
                activatedBehaviors.add(behavior)
            }
        }
    }

    /** Takes the extent's behaviors out of the graph, and with them the extents whose lifetime it holds. */
    fun removeExtent(extent: Extent<*>) {
        if (extent.addedToGraphWhen == null) {
            return
        }
        // The mark is cleared before the lifetime cascade, which ends the cascade: unified extents
        // point at each other, and the repeat call returns at the null check.
        extent.markAddedToGraph(null)
        for (behavior in extent.behaviors) {
            behaviors.remove(behavior)
            activatedBehaviors.remove(behavior)
            behaviorsToRelink.remove(behavior)
            (behavior.staticDemands + behavior.dynamicDemands).forEach { it.demandedResource.subsequents.remove(behavior) }
            behavior.dynamicSwitches?.forEach { it.demandedResource.switchedBehaviors.remove(behavior) }
            behavior.supplies.forEach { if (it.suppliedBy === behavior) it.suppliedBy = null }
        }
        ordersNeedUpdate = true
        (extent.childLifetimes + extent.unifiedLifetimes).forEach { it.removeFromGraph() }
    }

    private fun link(behavior: Behavior, demands: List<Demandable>) {
        demands.filter { !it.orderingOnly }.forEach { it.demandedResource.subsequents.add(behavior) }
    }

    private fun relinkDynamicDemands(behavior: Behavior) {
        val oldDemands = behavior.dynamicDemands
        val newDemands = mutableListOf<Demandable>()
        behavior.linkDynamicDemands(newDemands)
        behavior.dynamicDemands = newDemands
        // Static demands count as kept, so a resource demanded both statically and by the old
        // dynamic list stays linked when the new list drops it.
        val keptResources = (behavior.staticDemands + newDemands).filter { !it.orderingOnly }.map { it.demandedResource }.toSet()
        oldDemands.map { it.demandedResource }.filter { it !in keptResources }.forEach { it.subsequents.remove(behavior) }
        link(behavior, newDemands)
        ordersNeedUpdate = true
        if (newDemands.any { !it.orderingOnly && it.demandedResource.justUpdated }) {
            activatedBehaviors.add(behavior)
        }
    }

    /** A behavior's order is one more than the highest order among the suppliers of what it demands. */
    private fun updateOrders() {
        val visiting = mutableSetOf<Behavior>()
        val ordered = mutableSetOf<Behavior>()
        fun visit(behavior: Behavior): Int {
            if (behavior in ordered) {
                return behavior.order
            }
            // A behavior met again while it is still on the visiting path closes a cycle, for
            // example when A demands what B supplies and B demands what A supplies.
            if (!visiting.add(behavior)) {
                throw BehaviorGraphException("The behaviors of ${behavior.extent} depend on each other in a cycle")
            }
            var order = 0
            // Ordering-only demands count here even though they never activate a behavior.
            // Example: A supplies r, B demands r, and C demands r.order() and B's supply s. A gets
            // 0, B gets 1, and C gets max(0+1, 1+1) = 2.
            for (demand in behavior.staticDemands + behavior.dynamicDemands) {
                val supplier = demand.demandedResource.suppliedBy
                // A supplier no longer in the graph, or a behavior supplying its own demand, adds
                // nothing to the order.
                if (supplier != null && supplier !== behavior && supplier in behaviors) {
                    order = maxOf(order, visit(supplier) + 1)
                }
            }
            visiting.remove(behavior)
            ordered.add(behavior)
            behavior.order = order
            return order
        }
        behaviors.forEach { visit(it) }
        ordersNeedUpdate = false
    }

    private fun nameResources(extent: Extent<*>) {
        var type: Class<*>? = extent.javaClass
        // Walks the class chain up to Object but not into it, so fields declared in superclasses,
        // including Extent, are named too. Names already set are kept.
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Resource::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    val resource = field.get(extent) as? Resource
                    if (resource != null && resource.debugName == null) {
                        resource.debugName = field.name
                    }
                }
            }
            type = type.superclass
        }
    }
}
