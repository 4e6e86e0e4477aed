/*
 * Holds the metadata of one content item, such as authors, provider, publish time, tags, thumbnail
 * and body, as one immutable value.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Every field is nullable, so readers must handle absent values; the last four default to null and
 * may be omitted when constructing.
 */
@StabilityInferred(parameters = 0)
data class ContentAttributes(
    val authors: List<Author>?,
    val canonicalUrl: String?,
    val canvassCommentCount: Int?,
    val categoryLabel: String?,
    val clickthroughUrl: String?,
    val isHosted: Boolean?,
    val provider: Provider?,
    val publishTime: String?,
    val summary: String?,
    val tags: List<Tag>?,
    val thumbnail: Thumbnail?,
    val overrideTitle: String?,
    val assetUuid: String? = null,
    val description: String? = null,
    val areCommentsAllowed: Boolean? = null,
    val body: String? = null,
)
