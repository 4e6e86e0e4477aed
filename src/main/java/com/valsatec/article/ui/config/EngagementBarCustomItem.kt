/*
 * Describes one extra engagement bar item by its id, enabled state, alignment and accessibility
 * text.
 */
package com.valsatec.article.ui.config

data class EngagementBarCustomItem(
    val id: String,
    val enabled: Boolean,
    val leftAligned: Boolean,
    val contentDescription: String
)
