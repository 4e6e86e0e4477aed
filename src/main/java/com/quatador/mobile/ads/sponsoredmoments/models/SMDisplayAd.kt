/*
 * Wraps a display ad as an SMAd, flags it as a display ad, and exposes its size and markup.
 */
package com.quatador.mobile.ads.sponsoredmoments.models

import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd

class SMDisplayAd(displayAd: DisplayAd) : SMAd() {
    var mHeight: Int? = null
    var mWidth: Int? = null

    init
    {
        mDisplayAd = displayAd
        mIsDisplayAd = true
        // Only the first ad content entry is read for size; a null anywhere in the chain leaves
        // that dimension null.
        mHeight = displayAd.getAdContent()?.get(0)?.content?.size?.height?.toInt()
        mWidth = displayAd.getAdContent()?.get(0)?.content?.size?.width?.toInt()
    }

    fun getAdContentMarkup(): String? {
        return mDisplayAd?.getAdContentMarkup()
    }
}
