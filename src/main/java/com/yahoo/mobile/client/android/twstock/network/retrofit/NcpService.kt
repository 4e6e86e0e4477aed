package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.CgStream
import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.NcpNextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.model.NcpRelatedStream
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every endpoint fixes namespace, id, region, language, site and device in its path, so only the
 * query parameters vary per call. getAnnouncement also fixes listId, so unlike getStream it cannot
 * target another list. getStreamNextPage is a POST that takes no count and sends its pagination
 * payload as the body. getContent alone adds caasAppId and the darkmode feature. getRelatedStream
 * uses the media namespace and sizes images through imageTags rather than imageSizes.
 */
interface NcpService {

    /**
     * Sizes are written as width x height.
     */
    companion object {

        /**
         * Square size, 276 wide by 276 high.
         */
        const val RESOLUTION = "276x276"

        /**
         * A 16:9 size, since 960 / 540 = 16 / 9.
         */
        const val NTK_RESOLUTION = "960x540"
    }

    /**
     * get stream with specific list id
     *
     * @param listId The request list id, the additional parameter uses to get specific list.
     *
     * @param snippetCount The first count of NcpStreamContentItem.
     *
     * @param count The count of NcpStreamContentItem.
     *
     * @param imageSizes The size of NcpStreamContentItem.
     */
    @GET("/api/v1/gql/stream_view?namespace=abu&id=editorial-list&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone")
    suspend fun getStream(
        @Query("listId") listId: String,
        @Query("snippetCount") snippetCount: Int,
        @Query("count") count: Int,
        @Query("imageSizes") imageSizes: String
    ): NcpStream

    /**
     * get stream with specific list id
     *
     * @param snippetCount The first count of NcpStreamContentItem.
     *
     * @param count The count of NcpStreamContentItem.
     *
     * @param imageSizes The size of NcpStreamContentItem.
     */
    @GET("/api/v1/gql/stream_view?namespace=abu&id=tw-editorial-list&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone&listId=f2841414-e675-4ef8-bd9a-b879fb81afa6")
    suspend fun getAnnouncement(
        @Query("snippetCount") snippetCount: Int,
        @Query("count") count: Int,
        @Query("imageSizes") imageSizes: String
    ): NcpStream

    /**
     * get stream next page with specific list id
     *
     * @param listId The request list id, the additional parameter uses to get specific list.
     *
     * @param snippetCount The first count of NcpStreamContentItem.
     *
     * @param imageSizes The size of NcpStreamContentItem.
     *
     * @param body The pagination payload of the next page.
     */
    @POST("/api/v1/gql/stream_view?namespace=abu&id=editorial-list&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone")
    suspend fun getStreamNextPage(
        @Query("listId") listId: String,
        @Query("snippetCount") snippetCount: Int,
        @Query("imageSizes") imageSizes: String,
        @Body body: NcpNextPaginationPostModel
    ): NcpStream

    /**
     * get content details with specific uuid
     *
     * @param uuids The uuid of news.
     */
    @GET("/api/v1/gql/content_view?namespace=abu&id=deeplink&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone&caasAppId=twstock_android&caasFeatures=darkmode")
    suspend fun getContent(@Query("uuids") uuids: String): NcpContent

    /**
     * get content summary details with specific uuid
     *
     * @param uuids The uuid of news.
     * @param imageSizes The image size of news.
     */
    @GET("/api/v1/gql/content_view?namespace=abu&id=twfinance-summary&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone")
    suspend fun getContentSummary(
        @Query("uuids") uuids: String,
        @Query("imageSizes") imageSizes: String
    ): NcpContent

    /**
     * get related stream with specific uuid
     *
     * @param uuid The uuid of news.
     * @param dedupUuids The additional param works include current news's uuid
     * @param snippetCount The first count of NcpRelatedStreamSnippet.
     * @param count The count of NcpRelatedStreamSnippet.
     * @param imageTags The image size of NcpRelatedStreamSnippet.
     */
    @GET("/api/v1/gql/stream_view?namespace=media&id=related-content-stream&version=v1&region=TW&lang=zh-Hant-TW&site=finance&device=smartphone&configId=contentsim-a20&adsEnabled=false&diagnostics=false&ssl=true")
    suspend fun getRelatedStream(
        @Query("uuid") uuid: String,
        @Query("dedupUuids") dedupUuids: String,
        @Query("snippetCount") snippetCount: Int,
        @Query("count") count: Int,
        @Query("imageTags") imageTags: String
    ): NcpRelatedStream

    /**
     * The body carries the persisted query's extensions and variables (createCgPostPayload).
     */
    @POST("/api/v1/cg/stream")
    suspend fun getCgStream(@Body body: RequestBody): CgStream
}
