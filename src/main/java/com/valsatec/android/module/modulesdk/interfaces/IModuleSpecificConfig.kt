/*
 * Gives a module's own configuration object, typed only as Any.
 */
package com.valsatec.android.module.modulesdk.interfaces

interface IModuleSpecificConfig {
    fun getConfig(): Any
}
