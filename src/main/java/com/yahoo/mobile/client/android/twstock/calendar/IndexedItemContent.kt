/*
 * Renders one row of the calendar's lazy list from its index: a CalendarType becomes a TypeItem
 * and a CalendarEvent an EventItem, both wired to the callbacks with the shared date. Each row
 * that is drawn ends with a divider, and the row at eventBasedList's last index also gets a 20dp
 * bottom spacer.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

internal class IndexedItemContent(
    private val items: List<Any>,
    private val onCalendarEventTypeClicked: (CalendarType, CalendarDate) -> Unit,
    private val date: CalendarDate,
    private val onSymbolClicked: (CalendarEvent) -> Unit,
    private val onEventClick: (CalendarEvent, CalendarDate) -> Unit,
    private val eventBasedList: List<Any>
) :
    @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // An index outside items throws here, as List.get does.
        when (val item = items[i]) {
            is CalendarType -> {
                val eventType = item.eventType
                val symbolsList = item.symbolsList
                // Both kinds of row are dimmed only when compareToday is exactly -1; any other
                // value, such as 0 or 1, draws them normally.
                TypeItem(
                    type = eventType,
                    subtitle = symbolsList,
                    onClick = {
                        onCalendarEventTypeClicked.invoke(item, date)
                    },
                    dimmed = date.compareToday == -1
                )
            }
            is CalendarEvent -> {
                EventItem(
                    event = item,
                    onSymbolClick = { onSymbolClicked(item) },
                    onEventClick = { _, _ -> onEventClick(item, date) },
                    dimmed = date.compareToday == -1
                )
            }
            // Unknown items render nothing, not even a divider.
            else -> return
        }

        StockDivider()
        // The index is compared against eventBasedList, not items: with five entries there, the
        // spacer follows index 4.
        if (i == eventBasedList.size - 1) {
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
