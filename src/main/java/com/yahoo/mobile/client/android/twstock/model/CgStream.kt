/*
 * Maps a JSON stream response, read with Gson, onto nested nullable data classes: CgStream wraps
 * Data, which wraps a BlendedStream holding a list of StreamItem entries, each carrying content
 * hits and paging fields. Every property is nullable because Gson fills fields by reflection and
 * leaves any key absent from the JSON as null, so callers must null-check at each level. Content
 * details sit deep under CarmotHit, Hit, LicensedCarmotData and CarmotData. Paging data is read
 * back through StreamItem.getCgPagination, which flattens it into one CgPagination value.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.model.CgStream.Data.BlendedStream.CgPagination
import com.yahoo.mobile.client.android.twstock.model.CgStream.Data.BlendedStream.StreamItem.CarmotHit.Hit.LicensedCarmotData.CarmotData
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.Author
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.CanonicalUrl
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.ClickThroughUrl
import com.yahoo.mobile.client.android.twstock.model.NcpContentData.Provider

data class CgStream(
        val data: Data?
) {

        data class Data(
                val blendedStream: BlendedStream?
        ) {

                /**
                 * The list is stored in a private field bound to the JSON key "stream", so outside
                 * code reads it only through the filtered stream property below.
                 */
                data class BlendedStream(
                        @SerializedName("stream") private val _stream: List<StreamItem>?
                ) {

                        /**
                         * Gson can put null elements into a List<StreamItem> despite the non-null
                         * element type; a JSON array [item, null] would give a two-element list,
                         * and filterNotNull cuts it to one. This is a getter with no backing
                         * field, so a new list is built on every read. A missing "stream" key
                         * yields null here, not an empty list.
                         */
                        val stream: List<StreamItem>? get() = _stream?.filterNotNull()

                        /**
                         * One stream section: carmotHits holds its content entries, while
                         * nextPage, pagination and remainingCount describe what remains to be
                         * fetched for it.
                         */
                        data class StreamItem(
                                val carmotHits: List<CarmotHit>?,
                                val nextPage: Boolean?,
                                val pagination: Pagination?,
                                val remainingCount: Int?,
                                val streamName: String?
                        ) {

                                /**
                                 * The paging values of this section in one value. It has no
                                 * backing field, so Gson neither fills nor writes it.
                                 */
                                @get:JvmName("cgPagination")
                                val cgPagination: CgPagination
                                        get() = CgPagination(pagination?.uuids, remainingCount, nextPage)

                                // Each hit nests its content three wrappers deep, so reaching a
                                // title takes the chain
                                // hit?.licensedCarmotData?.carmotData?.title.
                                data class CarmotHit(
                                        val hit: Hit?
                                ) {

                                        data class Hit(
                                                val licensedCarmotData: LicensedCarmotData?
                                        ) {

                                                data class LicensedCarmotData(
                                                        val carmotData: CarmotData?
                                                ) {

                                                        /**
                                                         * Timestamps (pubDate, modifiedTime) and duration
                                                         * are kept as raw strings; no parsing or format
                                                         * check is done here.
                                                         */
                                                        data class CarmotData(
                                                                val author: Author?,
                                                                val canonicalUrl: UrlWrapper?,
                                                                val canvass: Canvass?,
                                                                val categoryLabel: String?,
                                                                val clickThroughUrl: UrlWrapper?,
                                                                val contentType: String?,
                                                                val duration: String?,
                                                                val id: String?,
                                                                val isHosted: Boolean?,
                                                                val modifiedTime: String?,
                                                                val provider: Provider?,
                                                                val providerContentUrl: String?,
                                                                val pubDate: String?,
                                                                val summary: String?,
                                                                val tags: List<String>?,
                                                                val thumbnail: Thumbnail?,
                                                                val title: String?
                                                        ) {
                                                                // Author and Provider share the Image type below for
                                                                // their pictures.
                                                                data class Author(
                                                                        val alias: String?,
                                                                        val displayName: String?,
                                                                        val id: String?,
                                                                        val image: Image?
                                                                )

                                                                data class Canvass(
                                                                        val count: Int?
                                                                )

                                                                data class Provider(
                                                                        val displayName: String?,
                                                                        val id: String?,
                                                                        val image: Image?,
                                                                        val sourceId: String?,
                                                                        val url: String?
                                                                )

                                                                // Thumbnail and Image list alternative sizes in
                                                                // resolutions, each entry with its own url, height
                                                                // and width, alongside one top-level url and size.
                                                                data class Thumbnail(
                                                                        val crop: String?,
                                                                        val height: Int?,
                                                                        val resolutions: List<ImageResolution>?,
                                                                        val url: String?,
                                                                        val width: Int?
                                                                )

                                                                data class Image(
                                                                        val height: Int?,
                                                                        val resolutions: List<ImageResolution>?,
                                                                        val url: String?,
                                                                        val width: Int?
                                                                )

                                                                data class ImageResolution(
                                                                        val height: Int?,
                                                                        val url: String?,
                                                                        val width: Int?
                                                                )

                                                                // Wraps a single url because canonicalUrl and
                                                                // clickThroughUrl arrive as objects holding a url
                                                                // field rather than as plain strings.
                                                                data class UrlWrapper(
                                                                        val url: String?
                                                                )
                                                        }
                                                }
                                        }
                                }

                                // Copies the three paging values into one object. If pagination is
                                // null, uuids becomes null while remainingCount and nextPage pass
                                // through unchanged. The result itself is never null.
                                fun getCgPagination(): CgPagination = CgPagination(pagination?.uuids, remainingCount, nextPage)
                        }

                        /**
                         * uuids is held as one string and passed on as is by getCgPagination,
                         * without splitting.
                         */
                        data class Pagination(
                                val uuids: String?
                        )

                        /**
                         * Built in this code only by getCgPagination, it gathers the paging values
                         * spread across StreamItem and Pagination so callers get all paging state
                         * in one value.
                         */
                        data class CgPagination(
                                val uuids: String?,
                                val remainingCount: Int?,
                                val nextPage: Boolean?
                        )
                }

        }
}

/*
 * Pulls the news items and the next-page cursor out of the first stream entry of a CgStream
 * response, and converts each CarmotData into NcpContentData. Both readers walk the same nullable
 * chain, so either one yields null when any level is missing. The converter copies fields one to
 * one and rebuilds the nested URL, provider, author and thumbnail objects only when their source
 * is non-null.
 */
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
            originalUrl = thumbnail.url,
            originalHeight = thumbnail.height,
            originalWidth = thumbnail.width,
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
