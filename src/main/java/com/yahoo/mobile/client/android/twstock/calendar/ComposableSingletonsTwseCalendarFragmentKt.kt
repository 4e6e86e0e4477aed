/*
 * Holds one composable lambda that lays out fixed sample calendar rows in a top-aligned,
 * start-aligned Column: a date header, two type rows and two event rows. It takes no parameters
 * and reads no state, so each composition draws the same rows.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal object ComposableSingletonsTwseCalendarFragmentKt {

    /**
     * As a val on an object, this lambda is created once and the same instance is returned on
     * every access.
     */
    internal val `lambda-1`: @Composable () -> Unit = targetView@{
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            DateHeader(date = CalendarDate("2019/09/22", "週二" , 0))

            TypeItem(type = CalendarEventType.Ipo,
                subtitle = "中興電 1513、中化 1701、元禎 1725、中興電 1513、中化 1701、元禎 1725、中興電 1513、中化 1701、元禎 1725、")
            // A None type with an empty subtitle sits beside the long Ipo subtitle above, so
            // TypeItem gets both extremes of input.
            TypeItem(type = CalendarEventType.None, subtitle = "")

            // Event built mostly from nulls and with no ysSymbol; the next item fills symbol
            // fields and passes a YSSymbol for ServiceType.Twse.
            EventItem(event = CalendarEvent(Calendar(null, null, "", CalendarEventType.None, null, CalendarEventDetail.EarningsCall(null, null, null, null)), ysSymbol = null))

            EventItem(
                event = CalendarEvent(
                    Calendar("1513", "中興電", null, null, null, CalendarEventDetail.EarningsCall(null, null, null, null)),
                    ysSymbol = YSSymbol(ServiceType.Twse)
                ))
        }
    }

}
