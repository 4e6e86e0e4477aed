package com.quatador.mobile.ads.yahooaxidmanager.status

/**
 * Represents the error codes defined for the errors from liveIntent requests
 */
sealed class LiveIntentRequestError : Exception() {

    /**
     * Codes run from 102 to 108, one per subclass, and are the same numbers LiveRampRequestError
     * uses. Pair them with ERROR_DOMAIN to tell the two sources apart.
     */
    abstract val errorCode: kotlin.Int

    /**
     * Error thrown when there is a non 200 response code
     */
    data class HttpStatusCode(val statusCode: kotlin.Int) : LiveIntentRequestError() {
        /**
         * The code stays 102 for any non-200 status; the actual status is kept only in statusCode.
         */
        override val errorCode: kotlin.Int = 102
    }

    /**
     * Error thrown if due to some reason the actual response payload is empty or absent
     */
    object EmptyResponsePayload : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 103
    }

    /**
     * Error thrown when payload is invalid JSON
     */
    object InvalidJSON : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 104
    }

    /**
     * Error thrown when JSON is different than expected
     */
    object UnexpectedSchema : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 105
    }

    /**
     * Error thrown when there is no network when making the call
     */
    object NoNetworkConnection : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 106
    }

    /**
     * Error thrown for unknown or internal errors during the liveIntent ID retrieval
     */
    object UnknownError : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 107
    }

    /**
     * Error thrown when the request is canceled
     */
    object RequestCanceled : LiveIntentRequestError() {
        override val errorCode: kotlin.Int = 108
    }

    companion object {
        /**
         * Needed because the numeric codes overlap with LiveRampRequestError's.
         */
        internal const val ERROR_DOMAIN = "LiveIntentRequestError"
    }
}
