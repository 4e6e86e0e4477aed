package com.valsatec.android.module.modulesdk.interfaces

/**
 * Handed to a module's configuration by the host that logs the module's events.
 */
interface IModuleTrackingDelegate
