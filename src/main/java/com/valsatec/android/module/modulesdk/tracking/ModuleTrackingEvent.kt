/*
 * Describes one tracking event; customParams defaults to an empty map.
 */
package com.valsatec.android.module.modulesdk.tracking

data class ModuleTrackingEvent(val name: String, val trigger: Any, val type: Any, val customParams: Map<String, Any> = mapOf<String, Any>(), val isUserInteraction: Boolean)
