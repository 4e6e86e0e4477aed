/*
 * Holds the request field names as compile-time constants in the nested Request object.
 * PrivacySession uses VERIFIER and BRAND as query parameter names in page addresses.
 */
package com.quatador.mobile.privacy

/** The field names of the privacy service's requests. */
internal object Stub {
    object Request {
        const val TYPE = "type"
        const val ID = "id"
        const val DEVICE_IDENTIFIERS = "deviceIdentifiers"
        const val DEVICE_LOCALE = "deviceLocale"
        const val NAMESPACE = "namespace"
        const val GUC = "guc"
        const val A1COOKIE = "a1Cookie"
        const val A3COOKIE = "a3Cookie"
        const val PCECOOKIE = "pceCookie"
        const val BRAND = "brand"
        const val TV_APP = "tvApp"
        const val VERIFIER = "verifier"
        const val APPLICATION_SOURCE = "applicationSource"
        /**
         * A language tag value, unlike the field names above.
         */
        const val DEFAULT_LANGUAGE = "en"
    }
}
