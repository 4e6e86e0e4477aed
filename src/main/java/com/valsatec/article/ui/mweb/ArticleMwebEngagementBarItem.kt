/*
 * Sealed parcelable base for engagement bar items, whose subclasses pass only an id and icon.
 */
package com.valsatec.article.ui.mweb

import android.os.Parcelable

import androidx.annotation.DrawableRes

import kotlinx.parcelize.Parcelize

/**
 * Unless overridden, items are enabled, not left-aligned, and use their id as content description,
 * so the copy link item announces "copy_link".
 */
@Parcelize
sealed class ArticleMwebEngagementBarItem(
    val id: String,
    @DrawableRes val iconResId: Int,
    open val enabled: Boolean = true,
    val leftAligned: Boolean = false,
    val contentDescription: String? = id
): Parcelable {
    companion object {
        internal const val ID_BOOKMARK = "bookmark"
        internal const val ID_COPY_LINK = "copy_link"
        internal const val ID_FONT_SIZE = "font_size"
        internal const val ID_COMMENTS = "comments"
        internal const val ID_SHARE = "share"
    }
}
