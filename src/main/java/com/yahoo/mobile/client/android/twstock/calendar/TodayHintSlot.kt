/*
 * Lets an AnimatedVisibility content block render TodayHint with the stored click callback,
 * passing true.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class TodayHintSlot(
    private val onTodayHintClick: () -> Unit
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        TodayHint(onTodayHintClick, true)
    }
}
