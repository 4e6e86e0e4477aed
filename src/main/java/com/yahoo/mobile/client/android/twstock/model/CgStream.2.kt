/*
 * Pulls the news items and the next-page cursor out of the first stream entry of a CgStream
 * response, and converts each CarmotData into NcpContentData. Both readers walk the same nullable
 * chain, so either one yields null when any level is missing. The converter copies fields one to
 * one and rebuilds the nested URL, provider, author and thumbnail objects only when their source
 * is non-null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.model.CgStream.Data.BlendedStream.CgPagination
import com.yahoo.mobile.client.android.twstock.model.CgStream.Data.BlendedStream.StreamItem.CarmotHit.Hit.LicensedCarmotData.CarmotData
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.Author
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.CanonicalUrl
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.ClickThroughUrl
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.Provider

/**
 * Wrapper methods to CgStream Results
 */

fun CgStream.getNewsList(): List<CarmotData>? {
    // Only the first stream entry is read, so later entries are ignored. An empty stream list or
    // any null link returns null rather than an empty list.
    return data
        ?.blendedStream
        ?.stream
        ?.firstOrNull()
        ?.carmotHits
        ?.mapNotNull {
            it?.hit
        }
        ?.mapNotNull {
            // Hits with no licensed data or no carmotData are dropped, so the result can be
            // shorter than carmotHits.
            it.licensedCarmotData?.carmotData
        }
}

/**
 * Reads the same first stream entry as getNewsList, so the page cursor matches the items returned
 * there.
 */
fun CgStream.getNextPagination(): CgPagination? {
    return data?.blendedStream?.stream?.firstOrNull()?.cgPagination
}

/**
 * Mapping between CgStream.CarmotData and NcpContentData
 */
fun CarmotData.toNcpContentData() = NcpContentData(
    id = id,
    title = title,
    contentType = contentType,
    canonicalUrl = canonicalUrl?.let {
        CanonicalUrl(it.url)
    },
    clickThroughUrl = clickThroughUrl?.let {
        ClickThroughUrl(it.url)
    },
    provider = provider?.let {
        Provider(
            displayName = it.displayName,
            id = it.id,
            url = it.url,
            sourceId = it.sourceId,
        )
    },
    author = this.author?.let { author ->
        Author(
            id = author.id,
            displayName = author.displayName,
            alias = author.alias,
        )
    },
    modifiedTime = modifiedTime,
    pubDate = pubDate,
    summary = summary,
    providerContentUrl = providerContentUrl,
    thumbnail = thumbnail?.let { thumbnail ->
        NcpContentData.Thumbnail(
            url = thumbnail.url,
            height = thumbnail.height,
            width = thumbnail.width,
            resolutions = thumbnail.resolutions?.map {
                // The tag is derived from the dimensions, so a width of 640 and a height of 360
                // gives "640x360".
                NcpContentData.Thumbnail.Resolution(
                    url = it.url,
                    width = it.width,
                    height = it.height,
                    tag = "${it.width}x${it.height}"
                )
            }
        )
    }
)
