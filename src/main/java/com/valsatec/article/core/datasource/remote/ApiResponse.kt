/*
 * Holds an API call result: either a success with a non-null body and its headers, or an error
 * with an optional body, code and message.
 */
package com.valsatec.article.core.datasource.remote

import okhttp3.Headers

internal sealed class ApiResponse<out T> {
    data class Success<out T : Any>(val output: T, val headers: Headers) : ApiResponse<T>()
    data class Error<out T>(val output: T?, val errorCode: Int, val errorMessage: String) : ApiResponse<T>()
}
