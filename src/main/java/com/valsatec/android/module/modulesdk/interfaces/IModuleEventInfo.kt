package com.valsatec.android.module.modulesdk.interfaces

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent

/**
 * One event raised by a module view: what happened, in which module, and its data.
 */
interface IModuleEventInfo {
    val event: ModuleEvent

    val eventData: Any?

    val moduleType: String

    val subEvent: String

    val viewContext: Context

    val trackingParams: Map<String, String>?
        get() = null
}
