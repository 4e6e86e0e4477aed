package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** One tab of the inbox: the categories and tags of the messages it lists, and its tracking names. */
@Keep
@Parcelize
data class MboxTabConfig(
    val appId: String,
    val categories: List<MboxCategory>,
    val tags: String?,
    val title: String = "",
    val i13nScreenName: String = "mboxsdk_message_list",
    val i13nEventName: String = "mboxsdk_list_screen_view",
    val i13nParamOfScreenName: String = "message_list"
) : Parcelable {
    class Builder {
        private var appId: String? = null
        private val categories = mutableListOf<MboxCategory>()
        private var tags: String? = null

        fun setAppId(appId: String) = apply { this.appId = appId }

        fun addCategory(category: MboxCategory) = apply { categories.add(category) }

        fun setTags(tags: String?) = apply { this.tags = tags }

        /** Throws IllegalStateException when no app id was set. */
        fun build(): MboxTabConfig = MboxTabConfig(checkNotNull(appId) { "missing appId" }, categories.toList(), tags)
    }
}
