/*
 * Renders the calendar events from the fragment's view model as a full-width column of event rows
 * with dividers between them. It renders nothing while the list is empty. Each row's click goes to
 * the fragment's detail-page opener.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.qsp.calendar.QspCalendarEventItem

class QspOverviewCalendarContent(
    private val fragment: QspOverviewFragment
) {

    @Composable
    fun Content() {

        // Collected with lifecycle awareness, so new lists arrive only while the lifecycle is at
        // least started, and each new list recomposes the column.
        val calendarList by fragment.viewModel.calendar.collectAsStateWithLifecycle()

        if (calendarList.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(StockTheme.colors.backgroundLevel1),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                calendarList.forEachIndexed { index, calendarItem ->
                    QspCalendarEventItem(
                        item = calendarItem,
                        onEventClicked = fragment::openCalendarDetailPage
                    )
                    // Dividers go only between rows: with three items, indices 0 and 1 get one and
                    // index 2 does not.
                    if (index != calendarList.size - 1) {
                        StockDivider()
                    }
                }
            }
        }
    }
}
