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

/*
 * Extension functions that read a deeply nested, all-nullable stream response and reshape it:
 * getNewsList yields the news assets, getPageInfo the paging data, and toNcpContentData maps one
 * asset into an NcpContentData.
 */
/**
 * Gives null if any link down to items is null; otherwise drops items with no asset first, so the
 * later `!!` cannot throw, and an empty items list gives an empty list.
 */
fun CgStreamV2.getNewsList(): List<Asset>? {
    return data?.lightyearList?.contentItems?.items?.filter { item ->
        item?.licensedAssetV2?.asset != null
    }?.map { item ->
        item?.licensedAssetV2?.asset!!
    }
}

fun CgStreamV2.getPageInfo(): CgStreamV2.Data.LightyearList.ContentItems.PageInfo? {
    return data?.lightyearList?.contentItems?.pageInfo
}

/**
 * The constructor arguments are positional, so their order must match NcpContentData's parameters;
 * the literal nulls fill slots this asset has no source for.
 */
fun Asset.toNcpContentData(): NcpContentData {
    return NcpContentData(
        this.uuid,
        this.title,
        this.contentType,
        this.contentAttributes?.canonicalUrl?.let {
            NcpContentData.CanonicalUrl(
                it
            )
        },
        this.contentAttributes?.clickthroughUrl?.let {
            NcpContentData.ClickThroughUrl(
                it
            )
        },
        this.contentAttributes?.provider?.let {
            NcpContentData.Provider(
                it.displayName,
                it.uuid,
                it.url,
                it.sourceId
            )
        },
        this.contentAttributes?.authors?.firstOrNull()?.let {
            NcpContentData.Author(
                it.uuid,
                it.displayName,
                it.slug
            )
        },
        this.assetAttributes?.updatedTime,
        this.contentAttributes?.publishTime,
        null,
        this.contentAttributes?.summary,
        null,
        null,
        null,
        this.contentAttributes?.provider?.providerContentUrl,
        this.contentAttributes?.thumbnail?.let {
            // Thumbnail takes height before width, while Resolution below takes width before
            // height.
            NcpContentData.Thumbnail(
                it.url,
                it.height,
                it.width,
                it.resolutions?.map { resolution ->
                    NcpContentData.Thumbnail.Resolution(
                        resolution.url,
                        resolution.width,
                        resolution.height,
                        resolution.tag
                    )
                }
            )
        }
    )
}
