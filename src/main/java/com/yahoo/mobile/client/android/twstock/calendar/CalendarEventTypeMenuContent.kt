/*
 * Builds the Compose menu that lets the user pick a calendar event type.
 * CalendarEventTypeMenuContent passes the CalendarEventTypes list, a click callback and the menu
 * title to StockTabLayoutExpandableMenu, with CalendarEventTypeMenuBody as the content for each
 * entry. The selection arrives as a State rather than a plain value, so each item reads it when it
 * draws and recomposes when the selection changes.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTabLayoutExpandableMenu
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

// Expandable menu for choosing which calendar event type is shown
@Composable
internal fun CalendarEventTypeMenuContent(
    onMenuEventTypeClicked: (CalendarEventType) -> Unit,
    selectedEventType: State<CalendarEventType>
) {
    // The wrapping lambda is remembered with onMenuEventTypeClicked as its key, so the menu gets
    // the same lambda instance across recompositions until the callback itself changes.
    StockTabLayoutExpandableMenu(
        CalendarEventTypes,
        remember(onMenuEventTypeClicked) { { type: CalendarEventType -> onMenuEventTypeClicked(type) } },
        stringResource(R.string.calendar_event_menu_title)
    ) { _, eventType ->
        CalendarEventTypeMenuBody(eventType, selectedEventType)
    }
}

// One menu item: the event type's name, purple while it is the selected type
@Composable
private fun CalendarEventTypeMenuBody(
    eventType: CalendarEventType,
    selectedEventType: State<CalendarEventType>
) {
    // displayName is a string resource id, resolved here for the current locale; the highlight
    // test uses equality, so exactly the entry equal to selectedEventType.value is colored.
    Text(
        text = stringResource(eventType.displayName),
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        color = if (eventType == selectedEventType.value) StockTheme.colors.textHighLightPurple else StockTheme.colors.textPrimary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
}
