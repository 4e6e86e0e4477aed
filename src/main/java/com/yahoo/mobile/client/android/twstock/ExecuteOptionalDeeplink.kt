/*
 * Executes an optional deep link on the activity, doing nothing when it is null or unparseable.
 */
package com.yahoo.mobile.client.android.twstock

import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper

suspend fun MainActivityV2.executeOptionalDeeplink(deeplink: String?) {
    deeplink ?: return
    val parsedDeeplink = DeeplinkHelper.parse(deeplink) ?: return
    execute(parsedDeeplink)
}
