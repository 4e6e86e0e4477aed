/*
 * Parses the JSON array text that evaluateJavascript delivers and resumes the waiting coroutine
 * with its non-blank entries, or with null when the text is not a JSON array.
 */
package com.valsatec.article.ui.xray.ui

import android.util.Log
import android.webkit.ValueCallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONArray
import org.json.JSONException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RelatedUuidsCallback constructor(
    private val continuation: Continuation<List<String>?>
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        try {
            val validUuids = mutableListOf<String>()
            val currentContinuation = continuation
            val uuids = JSONArray(value)
            val length = uuids.length()
            // For example, ["a"," ","b"] resumes with [a, b].
            for (index in 0 until length) {
                val uuid = uuids.get(index)?.toString()
                if (!uuid.isNullOrBlank()) {
                    validUuids.add(uuid)
                }
            }
            Log.d(ArticleXRayBottomSheetDialogJS.tag, "UUIDs: $validUuids")
            currentContinuation.resume(validUuids)
        } catch (e: JSONException) {
            YCrashManager.logHandledException(e)
            continuation.resume(null)
        }
    }
}
