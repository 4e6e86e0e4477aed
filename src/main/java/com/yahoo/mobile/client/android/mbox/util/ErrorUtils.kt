package com.yahoo.mobile.client.android.mbox.util

import java.io.IOException
import retrofit2.HttpException

/** Turns a failed inbox request into the text the message list shows. */
internal object ErrorUtils {
    fun getApiErrorMessage(error: Throwable): String = when (error) {
        is HttpException -> "HTTP ${error.code()}"
        is IOException -> "Network error"
        else -> error.message ?: error.javaClass.simpleName
    }
}
