/*
 * Holds a call outcome: either payload data or an ApiException.
 */
package com.yahoo.android.comments.internal.service

sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()

    data class Error<out T>(val exception: ApiException) : ApiResponse<T>()
}
