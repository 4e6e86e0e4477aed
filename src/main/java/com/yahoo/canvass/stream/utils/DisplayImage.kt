/*
 * Mutable holder for an image's URLs, size, aspect ratio and MIME type, all defaulting to null or
 * zero.
 */
package com.yahoo.canvass.stream.utils

data class DisplayImage(
        var url: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var aspectRatio: Float = 0f,
        var mimeType: String? = null,
        var previewUrl: String? = null)
