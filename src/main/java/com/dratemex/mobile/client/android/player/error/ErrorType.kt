/*
 * Defines two integer severity values, fatal 1 and non-fatal 2, under a source-only annotation.
 */
package com.dratemex.mobile.client.android.player.error

import com.dratemex.mobile.client.android.InternalApi

@Retention(AnnotationRetention.SOURCE)
@InternalApi
annotation class ErrorType {
    companion object {
        const val ERROR_FATAL = 1
        const val ERROR_NON_FATAL = 2
    }
}
