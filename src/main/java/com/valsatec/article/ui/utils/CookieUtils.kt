/*
 * Builds an HTTP Cookie header string, taking cookies from a given provider first and falling back
 * to the default BCookie store.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.net.HttpCookie
import kotlinx.coroutines.withTimeout

object CookieUtils {

    /**
     * A null provider, a null list or an empty list all trigger the fallback. The fallback may
     * itself be empty, which gives an empty header.
     */
    suspend fun getCookieHeader(cookieProvider: ICookieProvider?, context: Context): String {
        var cookieList = cookieProvider?.getCookies()
        if (cookieList.isNullOrEmpty()) {
            cookieList = getCookies(context)
        }
        return generateCookieHeader(cookieList)
    }

    suspend fun getCookies(context: Context): List<HttpCookie> {
        return try {
            // Reading the store is limited to 3000 ms, and only cookies whose domain ends with
            // yahoo.com are kept. A timeout or any other exception is reported as handled and
            // yields an empty list.
            withTimeout(3000) {
                BCookieProviderFactory.getDefault(context).cookieData.cookieStore.cookies
                    .filter { cookie ->
                        cookie.domain.endsWith("yahoo.com")
                    }
            }
        } catch (ex: Exception) {
            YCrashManager.logHandledException(ex)
            emptyList()
        }
    }

    /**
     * Joins name=value pairs, each followed by a semicolon with no spaces. Cookies a=1 and b=2
     * give a=1;b=2; and a null or empty list gives an empty string.
     */
    internal fun generateCookieHeader(cookieList: List<HttpCookie>?): String {
        val cookies = StringBuilder()
        cookieList?.forEach { cookie ->
            cookies.append(cookie.name).append("=").append(cookie.value).append(";")
        }
        return cookies.toString()
    }
}
