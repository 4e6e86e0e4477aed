/*
 * Holds the key strings for special tracking parameters, which the params builder writes its
 * standard values under.
 */
package com.valsatec.android.module.modulesdk.tracking

//constants for special tracking parameters
object ModuleTrackingConstants {
    const val TRACKING_PARAM_VIEW_STACK_DEPTH = "pl2"
    const val TRACKING_PARAM_P_SEC = "p_sec"
    const val TRACKING_PARAM_P_SUBSEC = "p_subsec"
    const val TRACKING_PARAM_MPOS = "mpos"
    /**
     * The params builder does not write this key.
     */
    const val TRACKING_PARAM_CPOS = "cpos"
}
