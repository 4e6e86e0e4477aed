package com.quatador.mobile.ads.yahooaxidmanager.status

/**
 * Error related to the UPS service, with a type and a description
 */
class UPSError(val type: Type, val description: String) {

    /**
     * All codes are negative.
     */
    enum class Type(val errorCode: Int) {
        SERVICE_CONNECTION_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_RESPONSE_ERROR(-3),
        OTHER_ERROR(-4);
    }

    override fun toString(): String {
        // Prints the enum name, not errorCode.
        return "[Error Code: $type details: $description]"
    }
}
