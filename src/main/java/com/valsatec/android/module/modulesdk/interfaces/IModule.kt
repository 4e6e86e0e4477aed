package com.valsatec.android.module.modulesdk.interfaces

/**
 * The common type of the modules that a module provider hands out.
 */
interface IModule
