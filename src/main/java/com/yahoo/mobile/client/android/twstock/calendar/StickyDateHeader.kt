/*
 * Renders a DateHeader for the bound date as a lazy list item; the LazyItemScope argument is not
 * used.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class StickyDateHeader(
    private val date:     CalendarDate
) {
    @Composable
    operator fun invoke(
        stickyHeader: LazyItemScope
    ) {
        DateHeader(date)
    }
}
