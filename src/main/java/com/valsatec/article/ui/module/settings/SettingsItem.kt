/*
 * One settings row; only isChecked is mutable, and both extra maps default to empty.
 */
package com.valsatec.article.ui.module.settings

internal data class SettingsItem(
    val id: String,
    val title: String,
    val description: String,
    var isChecked: Boolean,
    val additionalInfo: Map<String, Any> = emptyMap(),
    val trackingInfo: Map<String, Any> = emptyMap(),
)
