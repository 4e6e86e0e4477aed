package com.yahoo.mobile.client.android.twstock.calendar

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.qsp.calendar.CalendarEventDialogFragment
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        with(StockPreferenceManager) {
            hasShownOnboarding = true
            hasShownDisclaimer = true
            hasShownNotificationPermissionPromptAfterOnboarding = true
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ytwstock://calendar/dividend"))
        val activity = Robolectric.buildActivity(MainActivityV2::class.java, link).setup().get()
        val root = activity.window.decorView
        QspTabsTest.awaitTexts(root, { root }) { "國泰金" in it }
        val name = SemanticsTestSupport.nodes(root).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "國泰金" } }
        val nameRow = generateSequence(name) { it.parent }.first { SemanticsActions.OnClick in it.config }
        val row = nameRow.parent!!.children
        val chevron = row[row.indexOfFirst { it.id == nameRow.id } + 1].boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, chevron.x, chevron.y, 0))
        }

        val fragments = { generateSequence(activity.supportFragmentManager.fragments) { level -> level.flatMap { it.childFragmentManager.fragments }.takeIf { it.isNotEmpty() } }.flatten() }
        val dialog = awaitValue { fragments().filterIsInstance<CalendarEventDialogFragment>().singleOrNull()?.dialog }
        val dialogRoot = dialog.window!!.decorView
        QspTabsTest.awaitTexts(dialogRoot, { dialogRoot }) { texts -> "除息（2882 國泰金）" in texts && "2.00" in texts }
    }
}
