package com.quatador.mobile.platform.phoenix.core

/**
 * Told on the main thread whether a dynamic client registration succeeded.
 */
internal interface DynamicClientRegistrationResponseCallback {
    fun onSuccess()

    fun onError()
}
