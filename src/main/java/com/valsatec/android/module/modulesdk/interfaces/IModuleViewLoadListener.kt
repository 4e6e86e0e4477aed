/*
 * Tells the host, by module type, whether a module's view loaded or failed.
 */
package com.valsatec.android.module.modulesdk.interfaces

interface IModuleViewLoadListener {
    fun onViewReady(moduleType: String)

    fun onViewLoadError(moduleType: String, errorCode: Int, errorMessage: String)
}
