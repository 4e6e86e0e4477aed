package com.yahoo.mobile.client.android.twstock.calendar

import android.os.SystemClock
import android.view.MotionEvent
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.qsp.calendar.CalendarEventDialogFragment
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TWSE calendar: the events around today, all types and one type; an event's chevron opens its dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = QspTabsTest.PHONE)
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

    /** The dividend page of the calendar link: a tap on the chevron of a symbol's row opens its dividend's dialog. */
    @Test
    fun tappingAnEventsChevronOpensItsDialog() {
        val activity = BackendTestSupport.openLink("ytwstock://calendar/dividend")
        val root = activity.window.decorView
        QspTabsTest.awaitTexts(root, { root }) { "國泰金" in it }
        val nameRow = SemanticsTestSupport.clickableHolding(root, "國泰金")
        val row = nameRow.parent!!.children
        val chevron = row[row.indexOfFirst { it.id == nameRow.id } + 1].boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, chevron.x, chevron.y, 0))
        }

        val dialog = BackendTestSupport.await<CalendarEventDialogFragment>(activity.supportFragmentManager).requireDialog()
        val dialogRoot = dialog.window!!.decorView
        QspTabsTest.awaitTexts(dialogRoot, { dialogRoot }) { texts -> "除息（2882 國泰金）" in texts && "2.00" in texts }
    }
}
