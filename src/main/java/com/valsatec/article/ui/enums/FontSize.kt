package com.valsatec.article.ui.enums

/**
 * The article text sizes, smallest first; the font sheet's slider steps through them in this
 * order. textZoomPercent is the web text zoom that jsScript applies to a mobile web page.
 */
enum class FontSize(private val textZoomPercent: Int) {
    EXTRA_EXTRA_SMALL(90),
    EXTRA_SMALL(95),
    SMALL(100),
    NORMAL(100),
    MEDIUM(120),
    LARGE(130),
    EXTRA_LARGE(140),
    LARGEST(140),
    EXTRA_EXTRA_LARGE(150);

    val jsScript: String
        get() = "document.documentElement.style.webkitTextSizeAdjust='$textZoomPercent%';"
}
