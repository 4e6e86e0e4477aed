/*
 * Unchecked exception tagged with a Type and created only through create. Its one Type,
 * ServicePaused, keeps its text in Type.message and not in the exception's own message.
 */
package com.yahoo.mobile.client.android.twstock.quote

class QuoteServiceException private constructor(val type: Type) : RuntimeException() {
    companion object {
        fun create(type: Type) = QuoteServiceException(type)
    }

    enum class Type(val message: String) {
        ServicePaused("Quote service paused")
    }
}
