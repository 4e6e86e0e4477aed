/*
 * Converts a Retrofit HttpException into a GqlRequestException from its status code and error
 * body. from reads code and message out of the extensions of the first GraphQL errors item. It
 * returns UnauthorizedException for 401, NonSubscribedException for 403 and the base type
 * otherwise. fromPortfolioYql reads code and message from the body's top level and always returns
 * the base type.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.yahoo.mobile.client.android.twstock.util.optJsonArray
import com.yahoo.mobile.client.android.twstock.util.optJsonObject
import com.yahoo.mobile.client.android.twstock.util.optJsonPrimitive
import com.google.gson.JsonParser
import retrofit2.HttpException
import java.net.HttpURLConnection

open class GqlRequestException(
    val statusCode: Int?,
    val errorCode: Long? = null,
    val errorMessage: String? = null
) : RuntimeException() {

    /**
     * For example, status 500, code 12 and message "x" give "(500) Error: 12 - x". Absent values
     * print as null.
     */
    override val message: String
        get() = "($statusCode) Error: $errorCode - $errorMessage"

    companion object {
        fun from(exception: HttpException): GqlRequestException {
            val statusCode = exception.response()?.code()
            val errorBody = exception.response()?.errorBody()?.string()
            // A body that is missing or is not a JSON object becomes null through runCatching.
            // errorCode and errorMessage then stay null instead of throwing.
            val jsonObject = errorBody?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            val errors = jsonObject?.optJsonArray("errors")
            // Only the first error is used; any later errors in the array are ignored.
            val error = errors?.firstOrNull()?.asJsonObject
            val extensions = error?.optJsonObject("extensions")
            val errorCode = extensions?.optJsonPrimitive("code")?.asLong
            val errorMessage = extensions?.optJsonPrimitive("message")?.asString
            return when (statusCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    UnauthorizedException(errorCode, errorMessage)
                }
                HttpURLConnection.HTTP_FORBIDDEN -> {
                    NonSubscribedException(errorCode, errorMessage)
                }
                else -> GqlRequestException(statusCode, errorCode, errorMessage)
            }
        }

        fun fromPortfolioYql(exception: HttpException): GqlRequestException {
            val statusCode = exception.response()?.code()
            val errorBody = exception.response()?.errorBody()?.string()
            val jsonObject = errorBody?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            val errorCode = jsonObject?.optJsonPrimitive("code")?.asLong
            val errorMessage = jsonObject?.optJsonPrimitive("message")?.asString
            return GqlRequestException(statusCode, errorCode, errorMessage)
        }
    }
}
