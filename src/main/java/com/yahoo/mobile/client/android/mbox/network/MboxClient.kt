/*
 * Wraps a Retrofit service in suspend calls that read inbox messages, count unseen ones, and
 * update a message status or a seen timestamp. One OkHttpClient backs the service, and both are
 * built once, the first time the object is used. Reads return the service result directly. The two
 * updates send a JSON body, answer a 204 with a response rebuilt from the sent value, and throw
 * when any other reply has no body.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.google.gson.Gson
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object MboxClient {

    /**
     * This must stay above noldorService, because object properties initialize in order and
     * createNoldorService reads httpClient, which would still be null if it were declared later.
     */
    private val httpClient = createHttpClient()
    private val noldorService = createNoldorService()

    private fun createHttpClient(): OkHttpClient {

        val mboxHttpConfig = MboxEnvironment.getInstance().getHttpClientConfiguration()

        // The 10-second connect and read limits apply to each phase separately, while the
        // 30-second call timeout caps the whole request, including any redirects and retries.
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RateLimitInterceptor())
        // This is skipped when no configuration exists; otherwise it receives the builder after
        // the defaults and interceptor above are set, just before build.
        mboxHttpConfig?.applyTo(builder)
        return builder.build()
    }

    private fun createNoldorService(
        // The setting twstock.mbox (a base URL) points the inbox at a service on this machine.
        endPoint: String = System.getProperty("twstock.mbox") ?: MboxEnvironment.getHostEnvironment().endPoint
    ): NoldorService {
        val retrofit = Retrofit.Builder()
            .baseUrl(endPoint)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(NoldorService::class.java)
    }

    private fun jsonRequestBody(init: () -> Any): RequestBody {
        // init runs immediately and a new Gson serializes its result, so a one-entry map becomes a
        // one-key JSON object.
        return Gson().toJson(init())
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }


    suspend fun getMessages(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int,
        offset: String? = null
    ): MboxApiResponse {

        // offset is passed to the service as next, and MboxCategory.toQueryString folds the
        // category list into a single string.
        return noldorService.getMessages(
            cookie = cookie,
            categories = MboxCategory.toQueryString(categories),
            limit = limit,
            tags = tags,
            next = offset
        )
    }

    suspend fun getUnseenMessagesCount(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null
    ): MboxApiResponse {
        return noldorService.getUnseenMessagesCount(
            cookie = cookie,
            categories = MboxCategory.toQueryString(categories),
            tags = tags
        )
    }


    suspend fun updateMessageStatus(
        cookie: String,
        messageId: String,
        status: MboxMessageStatus
    ): MboxApiResponse {
        return noldorService.updateMessageStatus(
            cookie = cookie,
            messageId = messageId,
            body = jsonRequestBody {
                mapOf(
                    "status" to status.value
                )
            },
        ).let { response ->
            // 204 has no body, so answer with the status that was sent
            if (response.code() == 204) {
                MboxApiResponse(status = status.value)
            } else {
                // Retrofit also returns a null body for non-2xx replies, so an error status ends
                // up here as an IllegalStateException rather than an HTTP error.
                checkNotNull(response.body()) { "body is null" }
            }
        }
    }

    suspend fun updateSeenTimestamp(
        cookie: String,
        categories: List<MboxCategory>,
        timestamp: Long
    ): MboxApiResponse {
        return noldorService.updateSeenTimestamp(
            cookie = cookie,
            categories = MboxCategory.toQueryString(categories),
            body = jsonRequestBody {
                mapOf(
                    "timestamp" to timestamp
                )
            }
        ).let { response ->
            // 204 has no body, so answer with the timestamp that was sent
            if (response.code() == 204) {
                MboxApiResponse(ts = timestamp)
            } else {
                checkNotNull(response.body()) { "body is null" }
            }
        }
    }

}
