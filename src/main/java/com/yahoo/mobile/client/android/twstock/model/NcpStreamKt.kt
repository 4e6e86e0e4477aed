/*
 * Reads news content and pagination from an NcpStream, and wraps a Pagination as the next-page
 * request body.
 */
package com.yahoo.mobile.client.android.twstock.model

fun NcpStream.getNewsList(): List<NcpContentData>? = data?.blendedStream?.stream?.mapNotNull { it.content }

val NcpStream.nextPagination: NcpStream.Data.BlendedStream.Pagination?
    get() = data?.blendedStream?.pagination

val NcpStream.Data.BlendedStream.Pagination.nextPaginationPostModel: NcpNextPaginationPostModel
    get() = NcpNextPaginationPostModel(gqlVariables = NcpStream.Data(blendedStream = NcpStream.Data.BlendedStream(pagination = this, _stream = null)))
