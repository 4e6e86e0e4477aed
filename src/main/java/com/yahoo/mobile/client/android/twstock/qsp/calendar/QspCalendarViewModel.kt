/*
 * Loads all calendar events for one stock symbol, groups them by year for display and publishes
 * the result through uiState. It also computes the row the list should first scroll to.
 * Construction calls getCalendars, which resolves the Yahoo id and fetches every page from the
 * repository. It then passes the merged list to groupEventsByYear, whose call to
 * calculateInitialScrollIndex sets initialIndex before uiState becomes Success or Error.
 * Exceptions in the coroutine go to the handler, which publishes an error state.
 */
package com.yahoo.mobile.client.android.twstock.qsp.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.compareToday
import com.yahoo.mobile.client.android.twstock.util.getDayOfWeekFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class QspCalendarViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: CalendarRepository = CalendarRepository()
) : ViewModel() {

    companion object {
        private val TAG = QspCalendarViewModel::class.java.simpleName
    }

    /**
     * Row position in a flat list where each year header takes one row ahead of its events. It is
     * set before uiState turns Success, so a collector reading it on Success sees the final value.
     */
    var initialIndex : Int = 0
        get() = field
        private set(value) { field = value }

    class Factory(val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model with the default repository.
            return QspCalendarViewModel(ysSymbol) as T
        }

    }

    private val _uiState = MutableStateFlow<State<Map<QspCalendarHeader, List<QspCalendarEvent>>>>(State.Loading)
    val uiState: StateFlow<State<Map<QspCalendarHeader, List<QspCalendarEvent>>>> = _uiState.asStateFlow()

    init {
        getCalendars()
    }

    private fun calculateInitialScrollIndex(calendarMap: Map<QspCalendarHeader, List<QspCalendarEvent>>, landingEvent: QspCalendarEvent?) {
        landingEvent?.let {
            // find index of landingEvent in calendarMap
            val headerIndex = calendarMap.entries.indexOfFirst { it.value.contains(landingEvent) }
            val listIndex = calendarMap.values.flatten().indexOf(landingEvent)
            // With 2023 holding three events and 2024 holding two, landing on the first 2024 event
            // gives headerIndex 1 and listIndex 3. The result is 1 + 3 + 1 = 5: rows 0 to 3 cover
            // 2023, row 4 is the 2024 header and row 5 is the event.
            initialIndex = headerIndex + listIndex + 1
        }
    }

    private fun groupEventsByYear(calendars: List<Calendar>): Map<QspCalendarHeader, List<QspCalendarEvent>> {
        val calendarEvents: MutableList<QspCalendarEvent> = mutableListOf()
        calendars.forEach {
            // Entries without a date or without an event type name are dropped.
            val date = it.date ?: return@forEach
            val year = getFormattedTimeFromUtcString(date, "yyyy")
            val monthDay = getFormattedTimeFromUtcString(date, "MM/dd")
            val dayOfWeek = getDayOfWeekFromUtcString(date)
            val eventType = it.eventTypeName ?: return@forEach
            // A null comparison result counts as neither today nor future.
            val isToday = date.compareToday() == 0
            val isFuture = (date.compareToday() ?: 0) > 0
            val calendarEvent = QspCalendarEvent(
                year, monthDay, dayOfWeek, eventType, isToday, isFuture, it
            )
            calendarEvents.add(calendarEvent)
        }

        // Takes the first today-or-future event in the order the repository returned them,
        // otherwise the last event, so past-only calendars land at the end.
        val landingEvent = calendarEvents.firstOrNull { e -> e.isToday || e.isFuture } ?: calendarEvents.lastOrNull()

        // A linked map keeps the year groups in the order their first event appears.
        val groupMap = calendarEvents.groupByTo(linkedMapOf()){
            QspCalendarHeader(it.year)
        }

        // Calculate initialScrollIndex
        calculateInitialScrollIndex(groupMap, landingEvent)

        return groupMap
    }

    fun getCalendars() {
        val exceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                _uiState.value = State.createError(throwable)
                Log.e(TAG, throwable)
            }

        viewModelScope.launch(exceptionHandler) {
            val calendars = mutableListOf<Calendar>()
            // Falls back to mapping systexId. If neither yields an id, the coroutine ends and
            // uiState stays Loading.
            val symbol = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
                TickerListManager.getYahooId(it)
            } ?: return@launch

            // getCalendar on first page
            val response = repository.getCalendars(symbol)
            calendars.addAll(response?.calendars?.orEmpty() ?: emptyList())
            var nextOffset = response?.pagination?.nextOffset

            // fetch the remaining by paging
            while (nextOffset != null) {
                val r = repository.getCalendars(symbol, offset = nextOffset.toInt())
                calendars.addAll(r?.calendars?.orEmpty() ?: emptyList())
                nextOffset = r?.pagination?.nextOffset
            }

            val qspCalendars = groupEventsByYear(calendars)
            // No usable events becomes the fragment's empty-data error rather than an empty
            // success.
            _uiState.value = if (qspCalendars.isEmpty()) {
                State.Error(QspCalendarFragment.EmptyDataError)
            } else {
                State.Success(qspCalendars)
            }
        }
    }
}
