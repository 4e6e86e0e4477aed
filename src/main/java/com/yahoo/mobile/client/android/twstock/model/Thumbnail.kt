/*
 * Describes an image by URL and size, with optional lists of alternative resolutions and
 * transformed variants. Every field is nullable, so absent data stays null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Thumbnail(
    val url: String?,
    val height: Int?,
    val width: Int?,
    val resolutions: List<Resolution>? = null,
    val mysterioImages: List<MysterioImage>? = null,
) {
    /**
     * Describes one sized copy of the image, marked by a tag.
     */
    data class Resolution(
        val height: Int?,
        val tag: String?,
        val url: String?,
        val width: Int?,
    )

    /**
     * Describes one image variant, marked by its transform label.
     */
    data class MysterioImage(
        val transformLabel: String?,
        val url: String?,
        val height: Int?,
        val width: Int?,
    )
}
