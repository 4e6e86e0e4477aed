/*
 * Builds an immutable request that carries a namespace, account cookies and an operation. The
 * Builder accepts these account details only once.
 */
package com.quatador.mobile.shadowfax

import java.net.HttpCookie

/** Links the device to a signed-in account ("add") or unlinks it ("delete"). */
class AssociateRequest private constructor(
    val namespace: String,
    val cookies: List<HttpCookie>,
    val operation: String
) {
    override fun toString(): String = "AssociateRequest($namespace, $operation)"

    class Builder {
        private var namespace: String? = null
        private var cookies: List<HttpCookie> = emptyList()
        private var operation = "add"

        @Throws(UserInformationAlreadySetException::class)
        fun setAccountCookiesForAuth(namespace: String, cookies: List<HttpCookie>, operation: String) = apply {
            // namespace doubles as the set-once marker, so a second call throws and leaves the
            // first values unchanged.
            if (this.namespace != null) {
                throw UserInformationAlreadySetException("account cookies already set")
            }
            this.namespace = namespace
            this.cookies = cookies
            this.operation = operation
        }

        /**
         * Without setAccountCookiesForAuth, build gives an empty namespace, no cookies and the
         * operation add.
         */
        fun build() = AssociateRequest(namespace ?: "", cookies, operation)
    }
}
