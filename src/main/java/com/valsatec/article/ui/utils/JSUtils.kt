/*
 * Helpers for loading bundled JavaScript from assets/js and for awaiting callback-style results
 * within a time limit. loadJS returns an empty string on IOException. The suspend helper returns
 * null on timeout or error. Both log handled errors through YCrashManager.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal object JSUtils {

    fun loadJS(context: Context, fileName: String): String {
        return try {
            val inputStream = context.assets.open("js/$fileName")
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer)
        } catch (e: IOException) {
            YCrashManager.logHandledException(e)
            ""
        }
    }

    /**
     * The block receives the continuation and must resume it. If it does not resume within
     * timeoutInMs (default 1000 ms), withTimeoutOrNull cancels and result stays null. crossinline
     * lets the lambda be passed into suspendCancellableCoroutine.
     */
    suspend inline fun <T> suspendCoroutineWithTimeoutOrNull(
        timeoutInMs: Long = 1000L,
        crossinline block: (Continuation<T>) -> Unit
    ): T? {
        var result: T? = null
        withTimeoutOrNull(timeoutInMs) {
            try {
                result = suspendCancellableCoroutine(block)
            } catch (e: Exception) {
                // Error while executing the block
                YCrashManager.logHandledException(e)
                e.printStackTrace()
            }
        }
        return result
    }
}
