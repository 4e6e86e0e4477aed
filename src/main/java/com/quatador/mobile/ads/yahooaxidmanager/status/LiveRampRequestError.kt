package com.quatador.mobile.ads.yahooaxidmanager.status

/**
 *  Represents the error codes defined for the errors from liveRamp requests
 */
sealed class LiveRampRequestError : Exception() {

    /**
     * Same 102 to 108 numbering as LiveIntentRequestError, one code per subclass.
     */
    abstract val errorCode: Int

    /**
     * Error thrown when there is a non 200 response code
     */
    object HttpStatusCodeError : LiveRampRequestError() {
        /**
         * An object, so unlike the LiveIntent variant the received status code is not kept.
         */
        override val errorCode: Int = 102
    }

    /**
     * Error thrown if due to some reason the actual response payload is empty or absent
     */
    object EmptyResponsePayload : LiveRampRequestError() {
        override val errorCode: Int = 103
    }

    /**
     * Error thrown when payload is invalid JSON
     */
    object InvalidJSON : LiveRampRequestError() {
        override val errorCode: Int = 104
    }

    /**
     * Error thrown when JSON is different than expected
     */
    object UnexpectedSchema : LiveRampRequestError() {
        override val errorCode: Int = 105
    }

    /**
     * Error thrown when there is no network when making the call
     */
    object NoNetworkConnection : LiveRampRequestError() {
        override val errorCode: Int = 106
    }

    /**
     * Error thrown for unknown or internal errors during the liveRamp ID retrieval
     */
    object UnknownError : LiveRampRequestError() {
        override val errorCode: Int = 107
    }

    /**
     * Error thrown when the request is canceled
     */
    object RequestCanceled : LiveRampRequestError() {
        override val errorCode: Int = 108
    }

    companion object {
        /**
         * Tells these codes apart from LiveIntentRequestError's identical numbers.
         */
        internal const val ERROR_DOMAIN = "LiveRampRequestError"
    }
}
