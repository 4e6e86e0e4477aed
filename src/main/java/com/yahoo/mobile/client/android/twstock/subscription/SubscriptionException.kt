/*
 * Turns an HTTP error response into a subscription exception and maps its error code to a
 * localized toast message. The from factory reads the response's error body as JSON and copies its
 * code, message and traceId fields into the exception. Later, getToastMessage matches the stored
 * code against the constants in the companion object to choose a string resource.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.optJsonPrimitive
import retrofit2.HttpException

data class SubscriptionException(
    val errorCode: String?,
    val errorMessage: String?,
    val traceId: String?
) : RuntimeException() {
    /**
     * Several codes share a resource: account problems give subscription_error_account, while
     * duplicate or mismatched transactions give subscription_error_contact_service. A null or
     * unlisted code falls to error_other, the same result as BAD_REQUEST.
     */
    fun getToastMessage(): String {
        return when (errorCode) {
            BAD_REQUEST -> string(R.string.error_other)
            INVALID_AUTHORIZATION -> string(R.string.subscription_error_account)
            NO_ACCOUNT_IN_GOOGLE_RESULT -> string(R.string.error_other)
            APP_SUBSCRIPTION_ACCOUNT_MISMATCH -> string(R.string.subscription_error_account)
            APP_SUBSCRIPTION_DUPLICATED -> string(R.string.subscription_error_contact_service)
            TRANSACTION_FROM_GOOGLE_NOT_MATCH -> string(R.string.subscription_error_contact_service)
            USER_NOT_FOUND -> string(R.string.subscription_error_account)
            DUPLICATED_PURCHASE -> string(R.string.subscription_error_duplicated_purchase)
            PROCESSING -> string(R.string.subscription_error_processing)
            GOOGLE_API_IO_ERROR -> string(R.string.error_other)
            GOOGLE_GENERAL_SECURITY_EXCEPTION -> string(R.string.error_other)
            APP_SUBSCRIPTION_TEST_PURCHASE -> string(R.string.subscription_error_environment)
            NO_MAPPED_APP_OFFER -> string(R.string.subscription_error_no_mapped_offer)
            else -> string(R.string.error_other)
        }
    }

    companion object {
        /**
         * Codes are compared as exact strings with errorCode, so any extra characters in the
         * server value send it to the else branch.
         */
        const val BAD_REQUEST = "400000"

        const val NO_MAPPED_APP_OFFER = "400022"

        const val NO_ACCOUNT_IN_GOOGLE_RESULT = "400028"

        /**
         * Invalid authorization
         */
        const val INVALID_AUTHORIZATION = "401001"

        /**
         * App user account is not matched with google order result
         */
        const val APP_SUBSCRIPTION_ACCOUNT_MISMATCH = "400025"
        const val APP_SUBSCRIPTION_DUPLICATED = "400026"
        const val TRANSACTION_FROM_GOOGLE_NOT_MATCH = "400027"
        const val DUPLICATED_PURCHASE = "409018"
        const val PROCESSING = "409011"
        const val USER_NOT_FOUND = "404006"
        const val GOOGLE_API_IO_ERROR = "500002"
        const val GOOGLE_GENERAL_SECURITY_EXCEPTION = "500003"
        const val APP_SUBSCRIPTION_TEST_PURCHASE = "400029"

        /**
         * The error body is read once as text. If there is no response or no error body, all three
         * fields stay null. A body that is not a JSON object makes parsing or asJsonObject throw.
         */
        fun from(exception: HttpException): SubscriptionException {
            val errorResponse = exception.response()?.errorBody()?.string()?.let {
                JsonParser.parseString(it).asJsonObject
            }

            // Each field is read by its key, and a null result leaves that field null. For
            // example, a body with code "409011" and no traceId gives errorCode "409011", traceId
            // null and the subscription_error_processing toast.
            return SubscriptionException(
                errorCode = errorResponse?.optJsonPrimitive("code")?.asString,
                errorMessage = errorResponse?.optJsonPrimitive("message")?.asString,
                traceId = errorResponse?.optJsonPrimitive("traceId")?.asString
            )
        }
    }
}
