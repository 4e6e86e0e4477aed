package com.valsatec.behaviorgraph.platform

/**
 * Marks the parts of the behavior graph that are its own machinery rather than its public API.
 */
@Retention(AnnotationRetention.BINARY)
annotation class BehaviorGraphInternalApi
