package com.yahoo.mobile.client.android.mbox.listener

import okhttp3.OkHttpClient

/** Lets the host app adjust the inbox's HTTP client, after the inbox's own defaults. */
interface MboxHttpClientConfiguration {
    fun applyTo(builder: OkHttpClient.Builder)
}
