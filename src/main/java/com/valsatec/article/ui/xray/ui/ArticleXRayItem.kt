package com.valsatec.article.ui.xray.ui

/**
 * Model for X-Ray item views
 *
 * @property viewType The type of view to bind
 * @property id The X-Ray item ID
 * @property displayName The X-Ray item name
 * @property imageUrl The X-Ray item image URL
 * @property onItemClicked Callback for when the item is selected
 * @property itemType The X-Ray item type
 * @property userParams Key-value tracking information for the item
 */
data class ArticleXRayItem(
    val viewType: Int,
    val id: String,
    val displayName: String,
    val imageUrl: String?,
    val onItemClicked: () -> Unit,
    val itemType: String,
    val userParams: Map<String, String>
)
