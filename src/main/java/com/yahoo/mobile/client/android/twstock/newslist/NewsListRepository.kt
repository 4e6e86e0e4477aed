/*
 * Wraps ApiClient's news calls in suspend functions, each forwarding its arguments unchanged.
 * Every image-returning call defaults imageSizes to "276x276". Nothing here catches errors, so
 * exceptions from ApiClient reach the calling coroutine. getStreamNextPage passes imageSizes
 * before nextPagination, the reverse of its own parameter order.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import com.yahoo.mobile.client.android.twstock.model.CgStreamV2
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.NcpNextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class NewsListRepository {

    suspend fun getStream(
        listId: String,
        count: Int,
        max: Int,
        imageSizes: String = "276x276"
    ): NcpStream =
        ApiClient.getNcpStream(
            listId,
            count,
            max,
            imageSizes
        )

    /**
     * Same list and count as getStream, but the page is selected by the nextPagination model
     * rather than by a max.
     */
    suspend fun getStreamNextPage(
        listId: String,
        count: Int,
        nextPagination: NcpNextPaginationPostModel,
        imageSizes: String = "276x276"
    ): NcpStream =
        ApiClient.getNcpStreamNextPage(
            listId,
            count,
            imageSizes,
            nextPagination
        )

    /**
     * recoveryContentCount items of the stream, starting at contentCount.
     */
    suspend fun getCgStream(
        stream: String,
        recoveryContentCount: Int,
        contentCount: Int = 0
    ): CgStreamV2 =
        ApiClient.getCgStreamV2(
            stream,
            recoveryContentCount,
            contentCount
        )

    /**
     * Fetches summaries for all the given ids in one request.
     */
    suspend fun getNcpContentSummary(
        uuidList: List<String>,
        imageSizes: String = "276x276"
    ): NcpContent =
        ApiClient.getNcpContentSummary(
            uuidList,
            imageSizes
        )

    /**
     * Fetches news tied to the given stock symbols, with separate limits for snippets and for
     * items.
     */
    suspend fun getStockGqlStream(
        symbols: List<String>,
        snippetLimit: Int,
        limit: Int,
        imageSizes: String = "276x276"
    ): GqlStream =
        ApiClient.getStockGqlStream(
            symbols,
            snippetLimit,
            limit,
            imageSizes
        )
}
