package com.quatador.mobile.shadowfax

/** The outcome of a request to the push service. */
interface IRequestCallback {
    fun onSuccess()

    fun onError(errorCode: Int, errorMessage: String)
}
