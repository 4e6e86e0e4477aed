/*
 * Describes, for Gson, a paged content-list response: an optional list of content items with
 * paging info, plus list metadata holding a title. Every field is nullable, so callers must handle
 * missing levels.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class CgStreamV2(
    val data: Data?,
) {
    data class Data(
        val lightyearList: LightyearList?,
        val listMeta: ListMeta?,
    ) {
        data class LightyearList(
            val contentItems: ContentItems?,
            val slug: String?,
            val uuid: String?,
        ) {
            data class ContentItems(
                @SerializedName("items")
                private val _items: List<Item>?,
                val pageInfo: PageInfo?,
            ) {
                /**
                 * The raw list keeps Gson's name "items", and this getter drops null elements on
                 * every access, returning a new list each time.
                 */
                val items: List<Item>? get() = _items?.filterNotNull()

                data class Item(
                    val licensedAssetV2: LicensedAssetV2?,
                )

                /**
                 * Paging counters stay nullable, so a missing hasNextPage is null rather than
                 * false.
                 */
                data class PageInfo(
                    val count: Int?,
                    val hasNextPage: Boolean?,
                    val start: Int?,
                    val totalCount: Int?,
                )
            }
        }

        data class ListMeta(
            val title: String?,
        )
    }
}
