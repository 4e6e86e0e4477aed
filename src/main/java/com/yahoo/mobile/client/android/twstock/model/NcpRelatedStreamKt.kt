/*
 * Flattens the related stream into its non-null content items, or null if any level is missing.
 */
package com.yahoo.mobile.client.android.twstock.model

val NcpRelatedStream.newsList: List<NcpContentData>?
    get() = data?.relatedContentStream?.stream?.mapNotNull { it.content }
