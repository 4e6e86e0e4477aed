package com.yahoo.mobile.client.android.twstock.model

/**
 * A tag of a content item, as the content API sends it.
 */
data class Tag(
    val name: String?,
)
