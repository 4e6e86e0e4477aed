/*
 * Describes toolbar layouts as sealed variants that mix in small interfaces (Title, Icon, Quote,
 * Avatar, Search), so code can check what a toolbar offers instead of its concrete type.
 */
package com.yahoo.mobile.client.android.twstock.navigation

import android.text.Spannable

sealed class ToolbarConfig {
    interface Title {
        val title: String
    }

    interface Icon {
        val homeIcon: Int?
    }

    interface Quote {
        val spannable: Spannable
    }

    interface Avatar

    interface Search

    class QuoteToolbar(override val spannable: Spannable) : ToolbarConfig(), Quote

    /**
     * Title defaults to empty and homeIcon defaults to null.
     */
    class IconToolbar(override val title: String = "", override val homeIcon: Int? = null) : ToolbarConfig(), Title, Icon

    class AvatarToolbar(override val title: String = "") : ToolbarConfig(), Title, Avatar

    object AvatarSearchToolbar : ToolbarConfig(), Avatar, Search

    interface InvalidHandler {
        fun onToolbarInvalid()
    }
}
