/*
 * A data model for a content author; only the display name is required.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Author(
        val displayName: String?,
        val assetAttributes: Any? = null,
        val slug: String? = null,
        val uuid: String? = null
) {
}
