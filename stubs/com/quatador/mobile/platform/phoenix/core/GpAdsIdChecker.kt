/*
 * Stand-in for the account SDK's check of the Google Play advertising id, which refreshes the
 * privacy consent record when the id has changed. Google Play services' advertising id is not
 * available here, so the id never changes and the callback is never told of a refresh.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

internal class GpAdsIdChecker(private val callback: GpAdsIdCallback) {

    fun interface GpAdsIdCallback {
        fun onConsentRecordRefreshed()
    }

    fun execute(context: Context) {
    }
}
