/*
 * Base for logged error events; errorCode defaults to "N/A" unless a subclass overrides it.
 */
package com.yahoo.mobile.client.android.twstock.tracking

sealed class ErrorEvent(
    val message: String,
    val function: String,
    val service: String,
    val action: String,
    open val errorCode: String? = "N/A"
)
