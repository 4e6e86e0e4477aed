package com.valsatec.article.ui.xray.datamodel

/**
 * One content item of the NCP X-Ray response: the X-Ray entities (tickers, people, teams ...)
 * tagged on an article. Gson fills the fields from the JSON of the same names.
 */
data class NCPXRayItem(
    val content: Content = Content()
) {
    data class Content(
        val xrayData: List<XRayData> = emptyList()
    ) {
        data class XRayData(
            val id: String? = null,
            val type: String? = null,
            val subType: String? = null,
            val shortName: String? = null,
            val longName: String? = null,
            val sportsPlayerIds: List<String>? = null,
            val sportsLeagueIds: List<String>? = null,
            val image: Image? = null
        )

        data class Image(
            val originalUrl: String? = null,
            val originalWidth: Int = 0,
            val originalHeight: Int = 0,
            val resolutions: List<Resolution>? = null
        )

        data class Resolution(
            val url: String? = null,
            val width: Int = 0,
            val height: Int = 0
        )
    }
}
