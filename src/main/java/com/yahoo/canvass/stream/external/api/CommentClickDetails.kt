package com.yahoo.canvass.stream.external.api

/**
 *The CommentClickDetails is a Data class that encapsulates three string properties.
 */
data class CommentClickDetails(
    /**
     * Id of the context for which comment was posted.
     * @param contextId
     */
    val contextId: String,

    /**
     * Url of the context being talked about in comment.
     * @param contextUrl
     */
    val contextUrl: String,

    /**
     * Display title of the context.
     * @param displayTitle
     */
    val displayTitle: String
)
