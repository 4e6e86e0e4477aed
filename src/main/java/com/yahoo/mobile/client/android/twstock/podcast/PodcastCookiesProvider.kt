/*
 * Gives the podcast SDK the signed-in account's cookies, and returns null when AccountHelper has
 * no account.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import com.valsatec.android.podcast.core.PCTCookiesProvider
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import java.net.HttpCookie

internal class PodcastCookiesProvider : PCTCookiesProvider {

    override fun getCookies(): List<HttpCookie>? {
        return AccountHelper.account?.cookies
    }
}
