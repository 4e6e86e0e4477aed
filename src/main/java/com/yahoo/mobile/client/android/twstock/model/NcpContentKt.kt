/*
 * Pulls the non-null ids or contents out of NcpContent, giving null when data or contents is
 * missing.
 */
package com.yahoo.mobile.client.android.twstock.model

val NcpContent.newsIdList: List<String>?
    get() = data?.contents?.mapNotNull { it.id }

val NcpContent.newsList: List<NcpContentData>?
    get() = data?.contents?.mapNotNull { it.content }
