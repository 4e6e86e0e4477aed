/*
 * Collects tracking parameters through chained setters and turns them into one string map. Any
 * standard value that was set is added under its fixed key.
 */
package com.valsatec.android.module.modulesdk.tracking

class ModuleTrackingParamsBuilder {
    /**
     * build returns this same map, so later setter calls or builds change a map that was already
     * handed out.
     */
    private var customParams = HashMap<String, String>()
    private var section: String? = null
    private var subSection: String? = null
    private var mPos: String? = null
    private var viewStackDepth: Int? = null

    /**
     * A repeated key overwrites the earlier value, and a standard value set below replaces a
     * custom one with the same key at build.
     */
    fun customParam(key: String, value: String) = apply { customParams[key] = value }

    //convenience functions to attach standard tracking params
    fun section(section: String) = apply { this.section = section }
    fun subSection(subSection: String) = apply { this.subSection = subSection }
    fun mPos(mPos: String) = apply { this.mPos = mPos }
    fun viewStackDepth(viewStackDepth: Int) = apply { this.viewStackDepth = viewStackDepth }

    fun build(): HashMap<String, String> {
        // A standard value that was never set adds no entry, so a custom param under that key
        // stays.
        section?.let {
            customParams[ModuleTrackingConstants.TRACKING_PARAM_P_SEC] = it
        }
        subSection?.let {
            customParams[ModuleTrackingConstants.TRACKING_PARAM_P_SUBSEC] = it
        }
        mPos?.let {
            customParams[ModuleTrackingConstants.TRACKING_PARAM_MPOS] = it
        }
        // Depth is always written and defaults to "1"; for example, viewStackDepth(3) gives pl2 =
        // "3".
        customParams[ModuleTrackingConstants.TRACKING_PARAM_VIEW_STACK_DEPTH] = viewStackDepth?.toString()
                ?: "1"

        return customParams
    }
}
