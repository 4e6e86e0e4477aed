package com.valsatec.article.ui.viewmodel

/**
 * One ad slot in an article: the ad unit, its position among the slots, its location name and
 * the article module that fills it.
 */
data class SlotInfo(
    val adUnitName: String = "",
    val adPosition: Int = 0,
    val adLocation: String = "",
    val articleModule: String = ""
) {
    class Builder {
        private var adUnitName: String = ""
        private var adPosition: Int = 0
        private var adLocation: String = ""
        private var articleModule: String = ""

        fun adUnitName(adUnitName: String) = apply { this.adUnitName = adUnitName }

        fun adPosition(adPosition: Int) = apply { this.adPosition = adPosition }

        fun adLocation(adLocation: String) = apply { this.adLocation = adLocation }

        fun articleModule(articleModule: String) = apply { this.articleModule = articleModule }

        fun build() = SlotInfo(adUnitName, adPosition, adLocation, articleModule)
    }
}
