/*
 * Wraps a Format and exposes its string type as viewType. The enums map each format and image kind
 * to the string key it stands for.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.view

/**
 * Promotion formats that establish the View type
 * (Banner, Card, etc.)
 */
class PromotionFormat(val format: Format) {
    val viewType: String

    enum class ImageType(val type: String) {
        SMALL_LOGO("smallLogo"),
        LARGE_LOGO("largeLogo"),
        SMALL_THUMBNAIL("smallThumbnail"),
        LARGE_THUMBNAIL("largeThumbnail"),
        SMALL_BANNER("smallBanner"),
        MEDIUM_BANNER("mediumBanner"),
        LARGE_BANNER("largeBanner"),
        SMALL_BANNER_DARKMODE("smallBannerDarkMode"),
        LARGE_BANNER_DARKMODE("largeBannerDarkMode");
    }

    enum class Format(val type: String) {
        BANNER("banner"), CARD("card"), UNKNOWN("unknown");
    }

    override fun toString(): String {
        return "[View format: $format]"
    }

    /**
     * viewType is set once here from the format, so BANNER gives "banner", and it never changes
     * afterwards.
     */
    init {
        viewType = format.type
    }
}
