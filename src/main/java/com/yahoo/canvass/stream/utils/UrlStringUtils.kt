package com.yahoo.canvass.stream.utils

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

/**
 * Utility functions for URL strings
 */
object UrlStringUtils {

    /**
     * Returns true if the host has at least two dots and its last suffix is not .co.
     */
    private fun hasNonCoSuffix(host: String): Boolean {
        if (host.length - host.replace(".", "").length < 2) {
            return false
        }
        // The suffix keeps its leading dot, e.g. ".com".
        val domainSuffix = host.substring(host.lastIndexOf('.'))
        return !domainSuffix.equals(".co", true)
    }

    /**
     * Encodes the URL string
     *
     * @return Encoded string for a URL
     * */
    @JvmStatic
    fun encode(str: String): String {
        try {
            // Blank input is returned unchanged, not encoded.
            if (str.isNotBlank()) {
                return URLEncoder.encode(str, "UTF-8")
            }
        } catch (exception: UnsupportedEncodingException) {
            // Log the handled exception
            LoggingUtilsImpl.logHandledException(exception)
        }
        return str
    }

    /**
     * Don't add .co as valid top level domain
     * @return whether or not url is valid
     */
    @JvmStatic
    fun shouldIncludeUrl(url: String): Boolean {
        return runCatching {
            // A malformed URL throws here and is turned into false by getOrElse below.
            val host = URL(url).host!!
            val domainSuffixIndex = host.lastIndexOf('.')
            // A host containing "www" anywhere also needs two or more dots. Every host needs at
            // least one dot, and a final ".co" is always rejected, so "example.co" is false and
            // "example.com" is true.
            if ((!host.contains("www") || hasNonCoSuffix(host)) && domainSuffixIndex != -1) {
                !host.substring(domainSuffixIndex).equals(".co", ignoreCase = true)
            } else {
                false
            }
        }.getOrElse {
            // Log the handled exception
            LoggingUtilsImpl.logHandledException(it)
            false
        }
    }

}
