/*
 * Models connectId request failures as a closed set of exceptions, each carrying a numeric code, a
 * readable reason and a log severity. Most cases are singleton objects, so one instance is shared
 * by every throw; only UnknownError is a data class that wraps the underlying cause. Because the
 * class is sealed, a when over its subtypes can be exhaustive.
 */
package com.quatador.mobile.ads.yahooaxidmanager.status

import io.opentelemetry.api.logs.Severity

/**
 * Errors for the connectId request, with error codes in the 100s.
 */
sealed class ConnectIdRequestError : Exception() {
    /**
     * Codes run from 102 to 108, one per subtype.
     */
    abstract val errorCode: Int
    abstract val reason: String
    /**
     * Uses the OpenTelemetry log Severity: ERROR for most cases, WARN for no network and
     * cancellation.
     */
    abstract val severity: Severity

    /** 102: HTTP status code error. */
    object HttpStatusCodeError : ConnectIdRequestError() {
        override val errorCode: Int = 102
        override val reason: String = "HTTP status code error"
        override val severity: Severity = Severity.ERROR
    }

    /** 103: Empty response payload. */
    object EmptyResponsePayload : ConnectIdRequestError() {
        override val errorCode: Int = 103
        override val reason: String = "Empty response payload"
        override val severity: Severity = Severity.ERROR
    }

    /** 104: Invalid JSON. */
    object InvalidJSON : ConnectIdRequestError() {
        override val errorCode: Int = 104
        override val reason: String = "Invalid JSON"
        override val severity: Severity = Severity.ERROR
    }

    /** 105: Unexpected schema. */
    object UnexpectedSchema : ConnectIdRequestError() {
        override val errorCode: Int = 105
        override val reason: String = "Unexpected schema"
        override val severity: Severity = Severity.ERROR
    }

    /** 106: No network connection. */
    object NoNetworkConnection : ConnectIdRequestError() {
        override val errorCode: Int = 106
        override val reason: String = "No network connection"
        override val severity: Severity = Severity.WARN
    }

    /** 107: Unknown error. */
    data class UnknownError(val error: Throwable? = null) : ConnectIdRequestError() {
        override val errorCode: Int = 107
        /**
         * Built from error.toString(), so a missing cause yields "Unknown error: null".
         */
        override val reason: String = "Unknown error: ${error.toString()}"
        override val severity: Severity = Severity.ERROR
    }

    /** 108: Request canceled. */
    object RequestCanceled : ConnectIdRequestError() {
        override val errorCode: Int = 108
        override val reason: String = "Request canceled"
        override val severity: Severity = Severity.WARN
    }
}
