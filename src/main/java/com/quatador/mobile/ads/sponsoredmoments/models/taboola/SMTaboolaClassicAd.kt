/*
 * Wraps a Taboola classic ad as a display SMAd, and flags it as a Taboola ad only when its classic
 * unit is present.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.taboola

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd

class SMTaboolaClassicAd(val adUnitString: String, val tblAd: TaboolaAd) : SMAd() {
    init {
        mIsDisplayAd = true
        mIsTaboolaAd = tblAd.classicUnit != null
    }
}
