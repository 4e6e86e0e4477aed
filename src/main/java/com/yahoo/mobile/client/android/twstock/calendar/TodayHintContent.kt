/*
 * Supplies TodayHint as animated-visibility content, ignoring the scope and always passing false
 * with the click handler.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal class TodayHintContent(private val onTodayHintClick: () -> Unit) :
    @Composable
    (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        TodayHint(onTodayHintClick, false)
    }
}
