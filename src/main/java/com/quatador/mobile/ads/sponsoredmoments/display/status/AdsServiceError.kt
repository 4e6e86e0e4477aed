/*
 * Wraps an ads-service failure as a type plus description, and derives a negative numeric code
 * from the type when the object is built.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.status

class AdsServiceError(val type: Type, val description: String) {
    val code: Int

    enum class Type(val errorCode: Int) {
        SERVICE_CONNECTION_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_INTERNAL_ERROR(-3),
        OTHER_ERROR(-4)
    }

    init {
        code = type.errorCode
    }

    override fun toString(): String {
        // Prints the enum constant's name, such as SERVICE_REQUEST_ERROR, rather than the numeric
        // code.
        return "[Error Code: $type details: $description]"
    }
}
