/*
 * Pairs a promotion error category with a description, exposing the category's negative code.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.status

class PromotionError(val type: Type,
                     description: String) {

    /**
     * Derived from the category, so DATA_ERROR gives -5.
     */
    val code: Int = type.errorCode
    val description: String

    enum class Type private constructor(val errorCode: Int) {
        SERVICE_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_AUTH_ERROR(-3),
        UPDATE_ERROR(-4),
        DATA_ERROR(-5),
        UNKNOWN(-6)
    }

    override fun toString(): String {
        // Prints the enum name, not the numeric code.
        return "[Error Code: " + type +
            " details: " + description + "]"
    }

    init {
        this.description = description
    }
}
