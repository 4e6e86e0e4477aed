package com.dratemex.mobile.client.android.player.ui.util

import android.text.TextUtils

import androidx.core.text.HtmlCompat

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
object TextUtil {
    /**
     * Null or empty input gives ""; otherwise tags are stripped and entities decoded, e.g. "a
     * &amp; b" becomes "a & b".
     */
    fun decodeHtml(string: String?): String {
        return if (TextUtils.isEmpty(string)) {
            ""
        } else {
            HtmlCompat.fromHtml(string!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
    }
}
