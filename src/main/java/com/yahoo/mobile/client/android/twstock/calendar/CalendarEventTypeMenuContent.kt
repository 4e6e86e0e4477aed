package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTabLayoutExpandableMenu
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

// Expandable menu for choosing which calendar event type is shown
@Composable
internal fun CalendarEventTypeMenuContent(
    onMenuEventTypeClicked: (CalendarEventType) -> Unit,
    selectedEventType: State<CalendarEventType>
) {
    // Remembered per callback, so the menu gets the same lambda instance across recompositions
    // until onMenuEventTypeClicked changes.
    StockTabLayoutExpandableMenu(
        CalendarEventTypes,
        remember(onMenuEventTypeClicked) { { type: CalendarEventType -> onMenuEventTypeClicked(type) } },
        stringResource(R.string.calendar_event_menu_title)
    ) {
        // The State itself is passed, not its value, so the selection is read inside the menu
        // body.
        CalendarEventTypeMenuBody(selectedEventType)
    }
}
