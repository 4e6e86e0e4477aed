/*
 * Runs a suspending Retrofit call and wraps its Response in an ApiResponse.
 */
package com.yahoo.android.comments.internal.service

import retrofit2.Response

internal interface ApiService {
    suspend fun <T> fetch(api: suspend () -> Response<T>): ApiResponse<T>
}
