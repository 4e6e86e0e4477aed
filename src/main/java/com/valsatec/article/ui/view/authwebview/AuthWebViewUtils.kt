/*
 * Checks whether a URL string's host ends with either domain suffix, and returns false when the
 * string cannot be parsed as a URL.
 */
package com.valsatec.article.ui.view.authwebview

import java.net.MalformedURLException
import java.net.URL

fun String.isYahooOrOathDomain(): Boolean =
        try {
            val host = URL(this).host
            (host.endsWith(AuthWebViewClient.YAHOO_DOMAIN) || host.endsWith(AuthWebViewClient.OATH_DOMAIN))
        } catch (e: MalformedURLException) {
            false
        }
