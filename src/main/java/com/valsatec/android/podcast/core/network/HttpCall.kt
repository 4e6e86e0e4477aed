package com.valsatec.android.podcast.core.network

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

/**
 * Cancels [call] when [cont] is cancelled.
 */
private fun cancelCallOnCancellation(
    call: Call,
    cont: CancellableContinuation<*>
) {
    // runCatching keeps an exception thrown by cancel() from escaping the cancellation handler.
    cont.invokeOnCancellation { runCatching { call.cancel() } }
}

/**
 * Performs the [call] and enqueue a request onto the [call]
 *  with readable data string response on success, and exceptions on failure.
 *
 *  A non-successful response or a missing body fails with [HttpError].
 */
suspend fun Call.awaitResult(): String =
    suspendCancellableCoroutine { cont ->
        cancelCallOnCancellation(this, cont)
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Cancelling the call makes OkHttp report a failure, so this skips resuming an
                // already cancelled continuation.
                if (cont.isCancelled) return
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                when {
                    response.isSuccessful && body != null -> {
                        // The whole body is read as text on the callback thread before the
                        // coroutine resumes.
                        cont.resumeWith(runCatching { body.string() })
                    }
                    else -> cont.resumeWithException(
                        HttpError(response.code, runCatching { body?.string() }.getOrNull())
                    )
                }
            }
        })
    }
