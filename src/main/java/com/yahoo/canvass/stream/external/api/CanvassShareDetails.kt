package com.yahoo.canvass.stream.external.api

/**
 * a Data class to encapsulate Share related details.
 */
data class CanvassShareDetails(
    /**
     * Author name of the comment being shared.
     * @param authorName
     */
    val authorName: String,

    /**
     * A deep link URL to the specified comment.
     * @param url
     */
    val url: String
)
