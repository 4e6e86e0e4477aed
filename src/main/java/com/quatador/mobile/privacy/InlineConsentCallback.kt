package com.quatador.mobile.privacy

/** The result of a consent update made from within the app. */
interface InlineConsentCallback {
    fun onSuccess()

    fun onError(e: Exception)
}
