/*
 * Crumb data whose value is usable only when the type is "ok".
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class Crumb(
    val description: String?,
    val detail: String?,
    val lang: String?,
    val type: String?,
    val url: String?
) {

    /**
     * Gives an empty string if type isn't "ok" or detail is null.
     */
    val validCrumb: String
        get() = detail?.takeIf { type == "ok" } ?: ""

}
