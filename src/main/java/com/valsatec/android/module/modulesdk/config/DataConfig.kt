/*
 * Carries an optional account id and feature flags that subclasses may override.
 */
package com.valsatec.android.module.modulesdk.config

open class DataConfig internal constructor(
    open var accountId: String? = null,
    open var featureFlags: Map<String, Any> = emptyMap()
)
