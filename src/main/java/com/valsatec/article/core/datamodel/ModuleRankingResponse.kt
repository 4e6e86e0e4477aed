package com.valsatec.article.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * The module ranking answer: the main region's packages, each with its ranked modules and the slot
 * each module takes. All defaults let Gson fill absent keys with empty values instead of null.
 */
data class ModuleRankingResponse(@SerializedName("container") val container: Container = Container()) {
    data class Container(@SerializedName("regions") val regions: Regions = Regions())
    data class Regions(@SerializedName("main") val main: Main = Main())
    data class Main(@SerializedName("packages") val packages: List<Package> = listOf())
    data class Package(@SerializedName("modules") val modules: List<Module> = listOf())
    data class Module(@SerializedName("name") val name: String = "", @SerializedName("atts") val atts: Atts = Atts())
    data class Atts(@SerializedName("slot") val slot: Int = 0)
}
