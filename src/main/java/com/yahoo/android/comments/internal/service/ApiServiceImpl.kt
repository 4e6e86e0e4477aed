/*
 * Runs a Retrofit call and turns its outcome, including exceptions thrown by the call, into an
 * ApiResponse.
 */
package com.yahoo.android.comments.internal.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal open class ApiServiceImpl : ApiService {
    override suspend fun <T> fetch(api: suspend () -> Response<T>): ApiResponse<T> {
        return try {
            val response = api()
            if (response.isSuccessful) {
                // A successful status with a null body still becomes an Error.
                response.body()?.let {
                    ApiResponse.Success(it)
                } ?: ApiResponse.Error(ApiException(response.code(), "Response body is null"))
            } else {
                ApiResponse.Error(
                    ApiException(
                        response.code(),
                        withContext(Dispatchers.IO) { response.errorBody()?.string() ?: "" }
                    )
                )
            }
        } catch (e: Exception) {
            ApiResponse.Error(ApiException(1337, e.message.orEmpty()))
        }
    }
}
