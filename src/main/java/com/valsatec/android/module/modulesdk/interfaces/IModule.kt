package com.valsatec.android.module.modulesdk.interfaces

/**
 * The common type of the modules that a module provider hands out.
 */
interface IModule {
    /**
     * The module type the module was registered and created for.
     */
    val moduleType: String
}
