/*
 * Builds the explicit Intent that starts PartnerAuthActivity for a partner's native authorize
 * flow, and declares the extra keys and result constants that go with it. A caller fills an
 * Authorize builder through chained setters and then calls buildIntent. buildIntent first runs
 * checkPreconditions, which throws IllegalArgumentException on the first missing or malformed
 * value. On success it copies the five fields into intent extras under the INTERNAL_PARTNER_*
 * keys. Results only holds constants, and nothing in this file reads them.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import androidx.annotation.RequiresApi
import java.net.MalformedURLException
import java.net.URL

/**
 * This is a public facing class for functionality provided for partners for native authorizing
 */
class PartnerAuth private constructor() {

    /**
     * Holds two string keys and five integer codes; any code that uses them has to look them up by
     * these same constants.
     */
    class Results {

        companion object {

            const val KEY_AUTH_CODE  = "com.quatador.mobile.phoenix.accounts.key_auth_code"
            const val KEY_STATE = "com.quatador.mobile.phoenix.accounts.key_state"

            /**
             * The codes run consecutively from 3001 to 3005, so a new code needs a value outside
             * that range to stay distinct.
             */
            const val RESULT_NO_CURRENT_ACCOUNT = 3001
            const val RESULT_ACCESS_DENIED = 3002
            const val RESULT_UNABLE_TO_READ_RESPONSE = 3003
            const val RESULT_NO_DCR_CLIENT_ID = 3004
            const val RESULT_INVALID_DCR_DECRYPTION_KEY_FOR_PCA = 3005
        }
    }

    /**
     * Utility class that builds an intent for starting the native authorize flow that has been
     * customized for partners.
     */
    class Authorize {

        /**
         * All five fields start null and stay null until their setter runs. The builder keeps no
         * other state, so reusing one instance for a second intent carries over every value set
         * earlier.
         */
        private var clientId: String? = null
        private var scopes: Array<String>? = null
        private var state: String? = null
        private var nonce: String? = null
        private var redirectUrl: String? = null

        /**
         * Sets the partner client id
         * @param clientId  the client id of the partner
         * @return          the current instance of the customizable auth builder
         */
        fun setPartnerClientId(clientId: String): Authorize {
            // Each setter stores its argument as given and returns this so calls can be chained;
            // calling a setter twice keeps only the later value.
            this.clientId = clientId
            return this
        }

        /**
         * Sets the partner scopes
         * @param scopes  the scopes of the partner
         * @return        the current instance of the customizable auth builder
         */
        fun setPartnerScopes(scopes: Array<String>): Authorize {

            this.scopes = scopes
            return this
        }

        /**
         * Sets the partner state
         * @param state  the value of the partner's state nonce
         * @return       the current instance of the customizable auth builder
         */
        fun setPartnerState(state: String): Authorize {

            this.state = state
            return this
        }

        /**
         * Sets the partner nonce
         * @param nonce  the value of the partner's nonce
         * @return       the current instance of the customizable auth builder
         */
        fun setPartnerNonce(nonce: String): Authorize {

            this.nonce = nonce
            return this
        }

        /**
         * Sets the partner redirect uri
         * @param redirectUrl  the redirect uri of the partner
         * @return             the current instance of the customizable auth builder
         */
        fun setPartnerRedirectUrl(redirectUrl: String): Authorize {

            this.redirectUrl = redirectUrl
            return this
        }

        /**
         * Builds the intent for the native authorize flow
         * @param context  the application context
         * @return         the configured partner native authorize intent
         */
        @RequiresApi(23)
        fun buildIntent(context: Context): Intent? {

            // Runs before anything is built, so no intent is created when a required value is
            // missing. Its exception propagates to the caller, and on success this method never
            // returns null despite the nullable return type.
            checkPreconditions()

            // An explicit intent that names the activity class, so the system starts that
            // component directly.
            val intent = Intent(context, PartnerAuthActivity::class.java)

            intent.putExtra(INTERNAL_PARTNER_CLIENT_ID, this.clientId)
            // Scopes can still be null here because checkPreconditions does not test them; the
            // extra is then put as a null string array.
            intent.putExtra(INTERNAL_PARTNER_SCOPES, this.scopes)
            intent.putExtra(INTERNAL_PARTNER_STATE, this.state)
            intent.putExtra(INTERNAL_PARTNER_NONCE, this.nonce)
            intent.putExtra(INTERNAL_PARTNER_REDIRECT_URL, this.redirectUrl)

            return intent
        }

        /**
         * Checks that all partner variables have been filled in before completing the intent building.
         * @throws IllegalArgumentException
         */
        fun checkPreconditions() {

            // The checks run in a fixed order and stop at the first failure, so with both client
            // id and state empty only the client id message is raised. isNullOrEmpty rejects null
            // and an empty string, but a blank value such as a single space passes.
            if (clientId.isNullOrEmpty()) {

                throw IllegalArgumentException("Partner Client Id is missing")
            }

            if (state.isNullOrEmpty()) {

                throw IllegalArgumentException("Partner State is missing")
            }

            if (nonce.isNullOrEmpty()) {

                throw IllegalArgumentException("Partner Nonce is missing")
            }

            if (redirectUrl.isNullOrEmpty()) {

                throw IllegalArgumentException("Partner Redirect Url is missing")
            }

            // The URL constructor is used only as a parse check and makes no network access. A
            // string without a recognised protocol throws MalformedURLException, which is rethrown
            // as IllegalArgumentException; a value with an http or https scheme passes.
            try {

                URL(redirectUrl)

            } catch (_: MalformedURLException) {

                throw IllegalArgumentException("Must be a valid URL")
            }

        }

    }

    companion object {

        /**
         * These strings name the extras that buildIntent writes, so anything reading the intent
         * must use the same constants; changing one breaks that handoff.
         */
        const val INTERNAL_PARTNER_CLIENT_ID = "com.quatador.mobile.platform.phoenix.core_internalPartnerClientId"
        const val INTERNAL_PARTNER_SCOPES = "com.quatador.mobile.platform.phoenix.core_internalPartnerScopes"
        const val INTERNAL_PARTNER_STATE = "com.quatador.mobile.platform.phoenix.core_internalPartnerState"
        const val INTERNAL_PARTNER_NONCE = "com.quatador.mobile.platform.phoenix.core_internalPartnerNonce"
        const val INTERNAL_PARTNER_REDIRECT_URL = "com.quatador.mobile.platform.phoenix.core_internalPartnerRedirectUrl"
    }
}
