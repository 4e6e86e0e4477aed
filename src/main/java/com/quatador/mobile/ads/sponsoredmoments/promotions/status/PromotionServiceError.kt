/*
 * Describes a promotion service failure as a category plus description, with the numeric code
 * taken from the category.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.status

class PromotionServiceError(val type: Type,
                            description: String) {

    val code: Int = type.errorCode
    val description: String

    /**
     * These codes reuse -1 to -6 like PromotionError.Type, so a code alone does not tell the two
     * apart.
     */
    enum class Type private constructor(val errorCode: Int) {
        SERVICE_CONNECTION_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_AUTH_ERROR(-3),
        SERVICE_INTERNAL_ERROR(-4),
        SERVICE_EMPTY_RESPONSE_ERROR(-5),
        OTHER_ERROR(-6);
    }

    override fun toString(): String {
        return "[Error Code: " + type +
            " details: " + description + "]"
    }

    init {
        this.description = description
    }
}
