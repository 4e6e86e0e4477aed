package com.valsatec.article.ui.xray.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Root response data model for the NCPXRay content response.
 *
 * Example JSON structure:
 * ```json
 * {
 *   "status": "...",
 *   "data": {
 *     "contents": [
 *       // ... NCPXRayItem objects
 *     ]
 *   }
 * }
 * ```
 *
 * @property data Container object holding the actual content data.
 * @property status Response status of the API call.
 *
 */
data class NCPXRayResponse(
    /**
     * Container for the actual API response data.
     *
     * Defaults to an empty [Data] when missing.
     */
    @SerializedName("data")
    val data: Data = Data(),

    /**
     * API response status indicator.
     *
     * Defaults to an empty string when missing.
     */
    @SerializedName("status")
    val status: String = ""
) {
    /**
     * Container for the main content data in the API response.
     */
    data class Data(
        /**
         * Array of XRay content items.
         *
         * Defaults to an empty list when missing.
         */
        @SerializedName("contents")
        val contents: List<NCPXRayItem> = emptyList()
    )
}
