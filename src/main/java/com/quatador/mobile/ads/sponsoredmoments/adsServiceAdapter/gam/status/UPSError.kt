/*
 * Holds a UPS failure category with a description; each category carries its own negative code,
 * but toString prints only the category name.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status

class UPSError(val type: Type, val description: String) {
    enum class Type(val errorCode: Int) {
        SERVICE_CONNECTION_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_RESPONSE_ERROR(-3),
        OTHER_ERROR(-4)
    }

    override fun toString(): String {
        return "[Error Code: $type details: $description]"
    }
}
