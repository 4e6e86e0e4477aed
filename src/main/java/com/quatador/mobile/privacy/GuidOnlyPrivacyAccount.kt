package com.quatador.mobile.privacy

/**
 * IPrivacyAccount implementation that has GUID without authorization
 */
class GuidOnlyPrivacyAccount(private val guid: String?) : IPrivacyAccount {

    override fun getGUID(): String? {
        return guid
    }

    /**
     * Always null, because this account carries a GUID but no authorization.
     */
    override fun getAuthorizationHeaders(): Map<String, String>? {
        return null
    }
}
