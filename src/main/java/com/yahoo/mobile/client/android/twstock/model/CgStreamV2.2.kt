/*
 * Extension functions that read a deeply nested, all-nullable stream response and reshape it:
 * getNewsList yields the news assets, getPageInfo the paging data, and toNcpContentData maps one
 * asset into an NcpContentData.
 */
package com.yahoo.mobile.client.android.twstock.model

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
