package com.quatador.mobile.privacy

/**
 * IPrivacyAccount implementation that has GUID without authorization
 */
class GuidOnlyPrivacyAccount(private val guid: String?) : IPrivacyAccount {

    override val GUID: String?
        get() = guid

    /**
     * Always null, because this account carries a GUID but no authorization.
     */
    override fun getAuthorizationHeaders(): Map<String, String>? {
        return null
    }
}
