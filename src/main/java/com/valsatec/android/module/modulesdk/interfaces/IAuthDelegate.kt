package com.valsatec.android.module.modulesdk.interfaces

/**
 * Handed to a module's configuration by the host that signs the user in.
 */
interface IAuthDelegate
