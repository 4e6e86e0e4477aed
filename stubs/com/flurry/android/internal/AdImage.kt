// Stand-in for the maker's absent ads library (flurry internal API), written from its callers: an
// image of a native ad.
package com.flurry.android.internal

import java.net.URL

class AdImage(val url: URL, val width: Int, val height: Int) {
    fun getURL(): URL = url
}
