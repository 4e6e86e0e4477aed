/*
 * Parses a link and has the activity execute it, silently dropping links that fail to parse.
 */
package com.yahoo.mobile.client.android.twstock

import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper

suspend fun MainActivityV2.executeLink(link: String) {
    val deeplink = DeeplinkHelper.parse(link) ?: return
    this.execute(deeplink)
}
