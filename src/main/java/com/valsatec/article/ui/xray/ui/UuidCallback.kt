/*
 * Reads the uuid field from the JSON object text that evaluateJavascript delivers and resumes the
 * waiting coroutine with it, or with null when the field is blank, missing or unparsable.
 */
package com.valsatec.article.ui.xray.ui

import android.util.Log
import android.webkit.ValueCallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UuidCallback constructor(
    private val url: String,
    private val continuation: Continuation<String?>
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // A null value returns without resuming, so the caller gets null only when its 1000 ms
        // timeout expires.
        if (value == null) return
        val currentUrl = url
        val currentContinuation = continuation
        try {
            val args = JSONObject(value)
            val uuid = args.getString("uuid")

            Log.d(
                ArticleXRayBottomSheetDialogJS.tag,
                "Url: $currentUrl, UUID: ${uuid.ifBlank { null }}"
            )

            // {"uuid":"abc"} resumes with abc, while {"uuid":""} resumes with null.
            if (uuid.isNotBlank()) {
                currentContinuation.resume(uuid)
            } else {
                currentContinuation.resume(null)
            }
        } catch (e: JSONException) {
            YCrashManager.logHandledException(e)
            currentContinuation.resume(null)
        }
    }
}
