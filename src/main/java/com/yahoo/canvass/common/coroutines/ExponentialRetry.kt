/*
 * Runs a suspending block that returns a Result and calls it again after a growing delay while it
 * keeps failing. Failures matched by noRetry are returned at once. The block runs at most
 * retryLimit + 1 times, and the last Result is returned whether it succeeded or failed.
 */
package com.yahoo.canvass.common.coroutines

import kotlinx.coroutines.delay
import kotlin.math.pow

/**
 * Returns [Result] of the receiver block, exponential retry if fails.
 * Waiting time between retries is based on [initialDelaySeconds] in exponential form.
 * The retry would be stopped at [retryLimit] if still fail.
 *
 * -- Error
 *        ├─ noRetry -> return
 *        ├─ exceed retry limit -> return
 *        └─ exponential delay for retry
 */
suspend inline fun <T> (suspend () -> Result<T>).exponentialRetry(
    retryLimit: Int = 3,
    initialDelaySeconds: Int = 2,
    noRetry: (Throwable) -> Boolean = { false }
): Result<T> {
    var currentDelay = initialDelaySeconds.toDouble()
    var attempt = 0
    var result = this()
    while (result.isFailure) {
        // check failure reason
        val error = result.exceptionOrNull()
        if (error != null && noRetry.invoke(error))
            return result
        // check retry limit
        if (attempt >= retryLimit)
            break
        attempt++
        // calculate exponential delay
        val delayMilli = currentDelay.pow(attempt).toLong() * 1000
        delay(delayMilli)
        // retry
        result = this()
    }
    return result
}
