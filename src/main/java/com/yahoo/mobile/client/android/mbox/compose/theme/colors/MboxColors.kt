/*
 * Collects every color role the mbox Compose screens read into one value, so a light or dark
 * palette can be swapped as a whole. The tab background is an MboxBackground rather than a plain
 * Color.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class MboxColors(
    val mboxLoadingProgressColor: Color,
    val mboxMessageTitleColor: Color,
    val mboxMessageDescColor: Color,
    val mboxMessageTimeColor: Color,
    val mboxMessageBgSeen: Color,
    val mboxMessageBgActed: Color,
    val mboxMessageListBackground: Color,
    val mboxMessageDividerColor: Color,
    val mboxSwipeRefreshLoadingColor: Color,
    val mboxSwipeRefreshLoadingBgColor: Color,
    val mboxButtonTextColor: Color,
    val mboxButtonBgColor: Color,
    val mboxEmptyBgColor: Color,
    val mboxEmptyTextColor: Color,
    val mboxTabTextColor: Color,
    val mboxTabSelectedTextColor: Color,
    val mboxTabIndicatorColor: Color,
    val mboxTabUnreadIndicatorColor: Color,
    val mboxTabBackground: MboxBackground,
    val mboxToastBgGradientStart: Color,
    val mboxToastBgGradientEnd: Color,
)
