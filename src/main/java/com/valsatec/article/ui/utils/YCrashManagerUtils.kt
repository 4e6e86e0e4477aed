package com.valsatec.article.ui.utils

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object YCrashManagerUtils {

    private var tagsAdded = false

    fun addTags() {
        // The flag makes repeat calls do nothing, so the tags are added to the crash reporter only
        // once.
        if (!tagsAdded) {
            tagsAdded = true
            YCrashManager.addTags(mapOf("article_ui_sdk" to "20.1.0"))
        }
    }
}

/**
 * Records a handled failure of the article SDK with the crash reporter.
 */
fun reportException(message: String) {
    YCrashManager.logHandledException(IllegalStateException(message))
}
