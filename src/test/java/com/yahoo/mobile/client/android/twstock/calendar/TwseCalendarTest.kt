package com.yahoo.mobile.client.android.twstock.calendar

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.PointF
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.qsp.calendar.CalendarEventDialogFragment
import com.yahoo.mobile.client.android.twstock.view.State
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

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

    /**
     * Today's row bears Taipei's date, as its weekday and the events' dates do, also on a device whose
     * day is another (its zone set so that its clock stands two hours before or one after its midnight).
     */
    @Test
    fun todaysRowBearsTaipeisDateOnADeviceWhoseDayIsAnother() {
        val taipei = ZonedDateTime.now(ZoneId.of("Asia/Taipei"))
        val device = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(if (taipei.hour < 20) 6 - taipei.hour else 33 - taipei.hour)))
        try {
            val all = TwseCalendarViewModel(CalendarEventType.All, null)
            val dates = awaitValue { all.allCalendarUiState.value.takeIf { it !is State.Loading } }.getOrNull()!!.dateMap.keys
            assertEquals(taipei.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), dates.single { it.compareToday == 0 }.date)
        } finally {
            TimeZone.setDefault(device)
        }
    }

    /** The dividend page of the calendar link: a tap on the chevron of a symbol's row opens its dividend's dialog. */
    @Test
    fun tappingAnEventsChevronOpensItsDialog() {
        val activity = BackendTestSupport.openLink("ytwstock://calendar/dividend")
        val root = activity.window.decorView
        BackendTestSupport.awaitTexts(root, { root }) { "國泰金" in it }
        val nameRow = SemanticsTestSupport.clickableHolding(root, "國泰金")
        val row = nameRow.parent!!.children
        val chevron = row[row.indexOfFirst { it.id == nameRow.id } + 1].boundsInWindow.center
        BackendTestSupport.touch(root, PointF(chevron.x, chevron.y))

        val dialog = BackendTestSupport.await<CalendarEventDialogFragment>(activity.supportFragmentManager).requireDialog()
        val dialogRoot = dialog.window!!.decorView
        BackendTestSupport.awaitTexts(dialogRoot, { dialogRoot }) { texts -> "除息（2882 國泰金）" in texts && "2.00" in texts }
    }

    /** A day picked in the date picker of the calendar's toolbar comes to the top of the list, far from today. */
    @Test
    fun aDayPickedInTheDatePickerComesToTheTopOfTheList() {
        val activity = BackendTestSupport.openLink("ytwstock://calendar")
        val page = BackendTestSupport.await<TwseCalendarFragment>(activity.supportFragmentManager)
        val picked = awaitValue { page.viewModel.allCalendarUiState.value.getOrNull()?.dateMap?.keys }.elementAt(1).date
        val root = activity.window.decorView
        BackendTestSupport.awaitTexts(root, { page.view }) { texts -> texts.any { it.matches(Regex("\\d{4}/\\d{2}/\\d{2}")) } && picked !in texts }

        shadowOf(activity).clickMenuItem(R.id.menu_fragment_twse_calendar_date_picker)
        val (year, month, day) = picked.split("/").map(String::toInt)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(year, month - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        BackendTestSupport.settle(root)
        val texts = SemanticsTestSupport.texts(page.requireView())
        assertTrue("$picked: $texts", picked in texts)
    }
}
