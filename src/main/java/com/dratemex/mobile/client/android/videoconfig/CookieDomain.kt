/*
 * Holds cookie domain strings Gson reads from domain_cookie_extraction; the list defaults to
 * empty.
 */
package com.dratemex.mobile.client.android.videoconfig

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class CookieDomain(
    @SerializedName("domain_cookie_extraction") val domains : MutableList<String> = mutableListOf()
) {
  fun getDomainsForCookieExtraction(): List<String> {
    // Returns the stored list itself, not a copy.
    return domains
  }
}
