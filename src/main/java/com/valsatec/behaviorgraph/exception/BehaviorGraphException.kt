package com.valsatec.behaviorgraph.exception

/**
 * Thrown when the graph is used against its rules: a resource updated outside an event or by a
 * behavior that does not supply it, a side effect outside an event, or a cycle of behaviors.
 */
class BehaviorGraphException(message: String) : RuntimeException(message)
