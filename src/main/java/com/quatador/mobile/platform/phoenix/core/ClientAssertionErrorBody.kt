/*
 * Lists client assertion failures, each pairing a fixed numeric code from 0 to 4 with a readable
 * message.
 */
package com.quatador.mobile.platform.phoenix.core

/*
* Client assertion error response body
* */
enum class ClientAssertionErrorBody(val errorCode: Int, val message: String) {
    UNKNOWN_ERROR(0, "Unknown Error"),
    CLIENT_ASSERTION_NOT_ENABLED(1, "Client Assertion Feature Not Enabled"),
    DCR_CLIENT_ID_EMPTY(2, "DCR Client ID Empty"),
    JWT_FAILURE(3, "JWT Builder Failed To Create Client Assertion"),
    CLIENT_ASSERTION_CLASS_MISSING(4, "DCR Module Missing"),
}
