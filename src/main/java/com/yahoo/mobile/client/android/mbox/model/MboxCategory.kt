package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** A message category of an app, such as the broadcasts of the stock app. */
@Keep
@Parcelize
data class MboxCategory(
    val appId: String,
    val category: String
) : Parcelable {
    companion object {
        /** The categories as the service's query parameter, e.g. "app:a,app:b". */
        @JvmStatic
        fun toQueryString(categories: List<MboxCategory>): String =
            categories.joinToString(",") { "${it.appId}:${it.category}" }
    }
}
