/*
 * Chooses the environment a module works in: production or staging.
 */
package com.valsatec.android.module.modulesdk.enums

enum class ModuleEnvironment {
    PROD,
    STAGING
}
