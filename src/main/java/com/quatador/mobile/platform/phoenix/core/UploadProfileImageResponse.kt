/*
 * Parses the JSON returned after a profile image upload and rewrites the image URL to its
 * 192-pixel variant. fromJson reads imageupload.imageUrl and imageupload.size and keeps only the
 * width; getImageUrl later swaps that width in the URL path.
 */
package com.quatador.mobile.platform.phoenix.core

import org.json.JSONException
import org.json.JSONObject

/**
 * This is mapping response object for fetching API Response
 *
 * @property imageUrl the url link to the asset library
 * @property size     the width of the picture, parsed from the size field in format of width x height
 */
class UploadProfileImageResponse private constructor(private val imageUrl: String, private val size: Int) {
    /**
     * This function get the ASDK urls to 192px image
     *
     * @return the asset library url to 192px image
     */
    fun getImageUrl(): String {
        val sizeSuffix = size.toString() + "."
        val location = imageUrl.indexOf(sizeSuffix, 0, false)
        // The URL is returned unchanged when the size is already 192, or when the width plus a dot
        // is absent or sits at the very start. Otherwise its first occurrence is replaced, so a
        // path ending in 64.jpg with size 64 ends in 192.jpg.
        return if (192 == size || location <= 0) {
            imageUrl
        } else {
            // replace the size with 192 in asdk pic path
            imageUrl.substring(0, location) + 192 + "." + imageUrl.substring(location + sizeSuffix.length)
        }
    }

    companion object {
        private fun parseWidth(size: String): Int {
            val position = size.indexOf('x', 0, false)
            if (position < 0) {
                throw JSONException("Unexpected format for size field")
            }
            // For size "64x48" this returns 64. A non-numeric width throws NumberFormatException
            // rather than JSONException.
            return size.substring(0, position).toInt() // convert width to int
        }

        fun fromJson(jsonString: String): UploadProfileImageResponse {
            val imageUpload = JSONObject(jsonString).getJSONObject("imageupload")
            val url = imageUpload.getString("imageUrl")
            val size = imageUpload.getString("size")
            val width = parseWidth(size)
            return UploadProfileImageResponse(url, width)
        }
    }
}
