// Stand-in for the maker's growth (remote experiment) SDK, a service that is not rebuilt: no
// namespace holds features, so the video SDK's settings keep their own values.
package com.valsatec.mobile.growth.verizonmediagrowth

object GrowthManager {

    class NameSpaceConfig(val features: Map<String, Any>?)

    @Suppress("UNUSED_PARAMETER")
    fun getNameSpaceConfig(nameSpace: String): NameSpaceConfig = NameSpaceConfig(null)
}
