package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TWSE calendar: the events around today, all types and one type. */
@RunWith(RobolectricTestRunner::class)
class TwseCalendarTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theCalendarListsTheEventsAroundToday() {
        val all = TwseCalendarViewModel(CalendarEventType.All, null)
        val allEvents = awaitValue { all.allCalendarUiState.value.takeIf { it !is State.Loading } }
        assertTrue(allEvents.toString(), allEvents.getOrNull()!!.dateMap.values.flatten().isNotEmpty())

        val dividends = TwseCalendarViewModel(CalendarEventType.Dividend, null)
        val dividendEvents = awaitValue { dividends.allCalendarUiState.value.takeIf { it !is State.Loading } }
        assertTrue(dividendEvents.toString(), dividendEvents.getOrNull() is TwseCalendarViewModel.CalendarResult.Type)
    }
}
