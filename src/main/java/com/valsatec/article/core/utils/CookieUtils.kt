/*
 * Reads cookies for one fixed domain from the cookie provider within a three-second limit. It also
 * turns any cookie list into a name=value header string, so the result of getCookies can go
 * straight into generateCookieHeader.
 */
package com.valsatec.article.core.utils

import android.content.Context
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.net.HttpCookie
import kotlinx.coroutines.withTimeout

internal object CookieUtils {
    suspend fun getCookies(context: Context): List<HttpCookie> {

        var cookies = listOf<HttpCookie>()

        try {
            // If the provider takes longer than 3000 ms, the timeout throws and the catch logs it.
            // The empty default list is then returned.
            cookies = withTimeout(3000L) {
                val cookieList = mutableListOf<HttpCookie>()
                ACookieProvider.getInstance(context)?.getACookieByDomain("yahoo.com")?.let {
                    cookieList.add(it.a1CookieHttpCookie)
                    // The second cookie is added only when present, so the list holds one or two
                    // entries, or none when the provider or domain cookie is null.
                    it.a3CookieHttpCookie?.let { cookie -> cookieList.add(cookie) }
                }
                cookieList
            }
        } catch (exception: Exception) {
            YCrashManager.logHandledException(exception)
        }

        return cookies
    }

    internal fun generateCookieHeader(cookieList: List<HttpCookie>?): String {
        val sb = StringBuilder()
        cookieList?.forEach {
            // Each pair ends in a semicolon with no space, e.g. a=1;b=2; and a null or empty list
            // gives an empty string.
            sb.append(it.name).append("=").append(it.value).append(";")
        }

        return sb.toString()
    }
}
