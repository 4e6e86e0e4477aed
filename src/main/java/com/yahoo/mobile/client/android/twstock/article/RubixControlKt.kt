/*
 * Holds extension helpers for the article module setup. The main helper maps every module name to
 * one shared ModuleConfig that carries the app's name and id as user-agent data. Two internal
 * builder helpers call overrideConfig(true) and return the same builder so calls can be chained.
 */
@file:JvmName("RubixControlKt")

package com.yahoo.mobile.client.android.twstock.article

import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.NCPRequestConfig

internal fun NCPRequestConfig.Builder.disableRubix(): NCPRequestConfig.Builder {
    overrideConfig(true)
    return this
}

internal fun FeatureConfig.Builder.disableRubix(): FeatureConfig.Builder {
    overrideConfig(true)
    return this
}

/**
 * For ["customModule1", "customModule2"], both keys point to the same config instance. An empty
 * list gives an empty mutable map, and duplicate names collapse into one key.
 */
internal fun List<String>.toModuleTypeToConfigMap(applicationName: String, applicationId: String): Map<String, ModuleConfig> {
    val config = ModuleConfig.Builder()
        .userAgentConfig(UserAgentConfig(applicationName, applicationId))
        .build()
    return associateWithTo(mutableMapOf()) { config }
}
