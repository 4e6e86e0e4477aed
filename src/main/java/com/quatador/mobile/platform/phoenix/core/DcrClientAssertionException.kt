/*
 * Wraps a client-assertion error body as an exception that logs itself to analytics on
 * construction and appends the body's error code to its message.
 */
package com.quatador.mobile.platform.phoenix.core

/**
 * Exception class for all dcr get client assertion params failure.
 */
internal class DcrClientAssertionException(private val body: ClientAssertionErrorBody, private val clientID: String?)  : Exception(body.message){

    init {
        val params = HashMap<String, Any>()
        // A null client id is logged as the string "null".
        params["client_id"] = clientID ?: "null"
        AnalyticsHelper.getInstance().logErrorWithParams("phnx_dcr_get_client_assertion_params_failure", errorCode(), message, params)
    }

    fun errorCode() : Int {
        return body.errorCode
    }

    override fun getLocalizedMessage() : String {
        return toString()
    }

    override fun toString() : String {
        return message + ", error code: " + body.errorCode
    }
}
