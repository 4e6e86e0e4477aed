package com.valsatec.article.ui.interfaces

import java.net.HttpCookie

/**
 * Hands the article requests the signed-in account's cookies and guid.
 */
interface ICookieProvider {
    suspend fun getCookies(): List<HttpCookie>

    fun getCurrentAccountGUID(): String
}
