/*
 * Keeps a scrollable calendar of market events around an anchor date: it asks CalendarRepository
 * for one page of past and one page of future calendars, then groups them by day into a date-keyed
 * map. That map goes out through allCalendarUiState. For CalendarEventType.All it holds per-type
 * summaries; for any other type it holds single events. Past and future paginations advance on
 * their own, and each new page is merged into the map already in the state. After every change, an
 * empty "today" row may be added and the default scroll anchors are recomputed. A landing date
 * becomes a flat list index or starts a reload centred on that date.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManagerInterface
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination
import com.yahoo.mobile.client.android.twstock.util.TimeUtils
import com.yahoo.mobile.client.android.twstock.util.compareToday
import com.yahoo.mobile.client.android.twstock.util.getDayOfWeekFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

internal class TwseCalendarViewModel(
    private val eventType: CalendarEventType,
    private val initialLandingDate: String?,
    private val accountHelper: AccountHelper = AccountHelper,
    private val repository: CalendarRepository = CalendarRepository(),
    private val tickerListManager: TickerListManagerInterface = TickerListManager
) : ViewModel() {

    /**
     * dateMap is typed List<Any> so that updateLandingDate and updateDefaultAnchorIndexPair can
     * count rows in either result without knowing which one it is.
     */
    internal sealed class CalendarResult(val dateMap: Map<CalendarDate, List<Any>>) {

        data class Type(val dataMap: Map<CalendarDate, List<CalendarEvent>>) :
            CalendarResult(dataMap)

        data class All(val dataMap: Map<CalendarDate, List<CalendarType>>) :
            CalendarResult(dataMap)
    }

    /**
     * Cursor for the next future page; a null nextOffset, or a null pagination, means
     * getMoreFutureCalendars sends no request and returns nothing. Each fetch replaces it, and a
     * null response clears it.
     */
    private var futurePagination: GqlPagination? = null
    private var pastPagination: GqlPagination? = null

    /**
     * Passed to every repository call; it changes only through setPortfolioCalendar, which reloads
     * the first screen.
     */
    private var isPortfolioCalendar: Boolean = false

    /**
     * Starts as Loading; every initial load, page merge or failed initial load writes a new value
     * here.
     */
    val _allCalendarUiState = MutableStateFlow<State<CalendarResult>>(State.Loading)
    val allCalendarUiState: StateFlow<State<CalendarResult>> = _allCalendarUiState.asStateFlow()

    private var landingDate: String? = initialLandingDate
    /**
     * Pivot date for every past and future request. It falls back to today when no landing date is
     * given or the string does not parse.
     */
    private var currentApiAnchorDate = initialLandingDate?.getLocalDate() ?: LocalDate.now()
    /**
     * compareToday of the first and last date keys of the map last handled, refreshed by
     * updateIsTodayEventsLoaded.
     */
    var currentFirstDateCompareToday: Int = 0
        private set
    var currentLastDateCompareToday: Int = 0
        private set

    /**
     * Reset to false by each initial load and set to true once a placeholder row for today is
     * inserted; while true, page merges skip the today check.
     */
    var isEmptyTodayAdded = false
    var shouldLanding: Boolean = true

    /**
     * Flat row index in which each date counts as one header row followed by one row per item. It
     * stays null until a landing date is resolved and clearLandingDate puts it back.
     */
    private val _landingDateIndex = MutableStateFlow<Int?>(null)
    val landingDateIndex: StateFlow<Int?> = _landingDateIndex.asStateFlow()
    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    /**
     * Flat index of the header of the first date that is not in the past, or Int.MAX_VALUE when
     * every loaded date is past.
     */
    var defaultAnchorIndex: Int = 0
        private set
    var nextDefaultAnchorIndex: Int = 0
        private set

    private var observeLoginStatusJob: Job? = null
    /**
     * Cancelled at the start of each initial load, so a superseded load cannot overwrite the state
     * set by the newer one.
     */
    private var loadInitJob: Job? = null

    init {
        observeAccountStatus()
    }

    /**
     * collectLatest cancels the handling of the previous account event when a new one arrives, and
     * each event calls loadInitEvents. That call itself cancels any load still in flight.
     */
    private fun observeAccountStatus() {
        observeLoginStatusJob = viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "observeAccountStatus failed", throwable)
        }) {
            accountHelper.accountEventStateFlow.collectLatest {
                loadInitEvents()
            }
        }
    }

    /**
     * Reloads only on a real change, so repeated switch events with the same value send no
     * requests.
     */
    private fun setPortfolioCalendar(isPortfolio: Boolean) {
        if (isPortfolioCalendar != isPortfolio) {
            isPortfolioCalendar = isPortfolio
            loadInitEvents()
        }
    }

    /**
     * A failure inside the load is logged and becomes an Error state. An empty first screen
     * becomes the fragment's empty-data error, not a Success.
     */
    fun loadInitEvents() {
        loadInitJob?.cancel()
        loadInitJob = viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "loadInitEvents failed", throwable)
            _allCalendarUiState.value = State.createError(throwable)
        }) {
            _allCalendarUiState.value = State.Loading

            val calendars = getFirstScreenCalendars(eventType, isPortfolioCalendar)
            // Reset after the fetch, so the today check below and in later page merges runs again
            // on the fresh map.
            isEmptyTodayAdded = false

            if (calendars.isEmpty()) {
                _allCalendarUiState.value = State.Error(TwseCalendarFragment.emptyDataError)
            } else if (eventType != CalendarEventType.All) {
                val dataMap = calendars.toEventMap().addTodayEventMap()
                dataMap.updateDefaultAnchorIndexPair()
                _allCalendarUiState.value = State.Success(CalendarResult.Type(dataMap))
            } else {
                val dataMap = calendars.toTypeMap()
                // For All, if no date is later than the anchor date (or the last key does not
                // parse), one more future page is requested. It runs in its own coroutine and
                // merges into whatever All result the state holds when its fetch returns.
                val anchorDate = dataMap.entries.lastOrNull()?.key?.date?.getLocalDate()

                if (anchorDate == null || !anchorDate.isAfter(currentApiAnchorDate)) {
                    loadMoreFutureEvents()
                }

                _allCalendarUiState.value =
                    State.Success(CalendarResult.All(dataMap.addTodayTypeMap()).also {
                        it.dataMap.updateDefaultAnchorIndexPair()
                    })
            }

            // Reapplies the landing date to the new map. If the date still has no row, landingDate
            // now equals it, so updateLandingDate takes its fallback branches instead of reloading
            // again.
            landingDate?.also { updateLandingDate(it) }
        }
    }

    fun setPortfolioSwitchChecked(isPortfolio: Boolean) {
        setPortfolioCalendar(isPortfolio)
    }

    /**
     * Merges the next future page after the current data. When there are no more pages, the page
     * is empty, or the state holds no result of the matching kind, the state is left unchanged.
     */
    fun loadMoreFutureEvents() {
        // Load more future events
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "loadMoreFutureEvents failed", throwable)
        }) {
            val nextFutureCalendars = getMoreFutureCalendars(eventType, isPortfolioCalendar)

            if (nextFutureCalendars.isEmpty()) {
                return@launch
            }

            when (eventType) {
                CalendarEventType.All -> {
                    val oldMap =
                        (_allCalendarUiState.value.getOrNull() as? CalendarResult.All)?.dataMap
                            ?: return@launch
                    // The old map comes first, so existing dates keep their order and the new
                    // dates are appended after them.
                    val newMap = oldMap.mergeTypeMapWith(nextFutureCalendars.toTypeMap()).let {
                        if (!isEmptyTodayAdded) {
                            it.addTodayTypeMap()
                        } else it
                    }
                    _allCalendarUiState.value = State.Success(CalendarResult.All(newMap).also {
                        it.dataMap.updateDefaultAnchorIndexPair()
                    })
                }
                else -> {
                    val oldMap =
                        (_allCalendarUiState.value.getOrNull() as? CalendarResult.Type)?.dataMap
                            ?: return@launch
                    val newMap =
                        oldMap.mergeEventMapWith(nextFutureCalendars.toEventMap()).let {
                            if (!isEmptyTodayAdded) {
                                it.addTodayEventMap()
                            } else it
                        }
                    _allCalendarUiState.value = State.Success(CalendarResult.Type(newMap).also {
                        it.dataMap.updateDefaultAnchorIndexPair()
                    })
                }
            }
        }
    }

    /**
     * Merges the next past page in front of the current data. The page is reversed, just as the
     * first screen reverses its past calendars.
     */
    fun loadMorePastEvents() {
        // Load more past events
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "loadMorePastEvents failed", throwable)
        }) {
            val nextPastCalendars =
                getMorePastCalendars(eventType, isPortfolioCalendar).reversed()

            if (nextPastCalendars.isEmpty()) {
                return@launch
            }

            when (eventType) {
                CalendarEventType.All -> {
                    val oldMap = (_allCalendarUiState.value.getOrNull() as? CalendarResult.All)?.dataMap
                        ?: return@launch
                    // New past dates come first, so the grouped result lists them ahead of the
                    // dates already shown.
                    val newMap = nextPastCalendars.toTypeMap().mergeTypeMapWith(oldMap).let {
                        if (!isEmptyTodayAdded) {
                            it.addTodayTypeMap()
                        } else it
                    }
                    _allCalendarUiState.value = State.Success(CalendarResult.All(newMap).also {
                        it.dataMap.updateDefaultAnchorIndexPair()
                    })
                }
                else -> {
                    // Chunks of 50 with a shorter last chunk. They are handled last chunk first,
                    // and each one is merged in front of the map as it stands now. For example,
                    // 120 calendars give chunks 0–49, 50–99 and 100–119; 100–119 goes in first and
                    // 0–49 ends up at the very front.
                    nextPastCalendars.windowed(50, 50, true).asReversed().forEach { perCalendars ->
                        val eventMap = perCalendars.toEventMap()
                        val oldMap = (_allCalendarUiState.value.getOrNull() as? CalendarResult.Type)?.dataMap
                            ?: return@launch
                        val newMap = eventMap.mergeEventMapWith(oldMap).let {
                            if (!isEmptyTodayAdded) {
                                it.addTodayEventMap()
                            } else it
                        }
                        // Waits 30 ms before each emission, so a large past page reaches the state
                        // as several successive updates.
                        delay(30)
                        _allCalendarUiState.value = State.Success(CalendarResult.Type(newMap).also {
                            it.dataMap.updateDefaultAnchorIndexPair()
                        })
                    }
                }
            }
        }
    }

    override fun onCleared() {
        observeLoginStatusJob?.cancel()
        super.onCleared()
    }

    fun clearLandingDate() {
        _landingDateIndex.value = null
    }

    /**
     * True only while the future pagination still offers another page.
     */
    fun isTodayOrAfterEventsExist(): Boolean {
        return futurePagination?.nextOffset != null
    }

    /**
     * True only when the first loaded date is past (-1) and the last is future (1), so today lies
     * inside the loaded range. First -1 and last 0 gives false.
     */
    fun isTodayEventsLoaded(): Boolean {
        return currentFirstDateCompareToday < 0 && currentLastDateCompareToday > 0
    }

    /**
     * Counts rows as in the worked example. With dates A (2 events) and B (3 events) before target
     * C, the index is 2 headers + 5 events = 7. Dates are matched and compared as strings against
     * the keys' yyyy/MM/dd form. If getOrNull yields null, nothing happens.
     */
    fun updateLandingDate(date: String) {
        shouldLanding = true
        _allCalendarUiState.value.getOrNull()?.dateMap?.let { dataMap ->
            val targetIndex = dataMap.keys.indexOfFirst { it.date == date }
            val errorIndex = dataMap.keys.indexOfFirst { it.date > date }
            val collapseDateToday = landingDate == date

            if (targetIndex >= 0) {
                val dayCount = dataMap.keys.take(targetIndex)
                val eventCount = dayCount.map { dataMap[it]?.size ?: 0 }.sum()
                _landingDateIndex.value = targetIndex + eventCount
            } else {
                // The date has no row but a later date exists after the first key, so the list
                // lands on that next date's header and a warning snackbar is shown.
                if (errorIndex > 0) {
                    val dayCount = dataMap.keys.take(errorIndex)
                    val eventCount = dayCount.map { dataMap[it]?.size ?: 0 }.sum()
                    _snackbarConfig.value = StockSnackbarConfig(
                        StockSnackbarStyle.Warning,
                        R.string.calendar_select_no_event_date_error.string()
                    )
                    _landingDateIndex.value = errorIndex + eventCount
                } else if (collapseDateToday) {
                    _snackbarConfig.value = StockSnackbarConfig(
                        StockSnackbarStyle.Warning,
                        R.string.calendar_select_no_event_date_error.string()
                    )
                    val dayCount = dataMap.keys.size
                    val eventCount = dataMap.values.flatten().size
                    _landingDateIndex.value = dayCount + eventCount
                } else {
                    // Otherwise it reloads with the date as the new pivot. A date that does not
                    // parse stops here and changes nothing.
                    val reloadCalendarDate = date.getLocalDate() ?: return
                    currentApiAnchorDate = reloadCalendarDate
                    landingDate = date
                    loadInitEvents()
                }
            }
        }
    }

    // Private Methods
    private suspend fun getFirstScreenCalendars(
        type: CalendarEventType,
        isPortfolioCalendar: Boolean
    ): List<Calendar> {
        // Past calendars are reversed and placed ahead of future ones, and both paginations are
        // reset from these two responses. A null response adds nothing and clears its cursor.
        val result = mutableListOf<Calendar>()

        val pastCalendars = repository.getPastCalendars(
            type,
            currentApiAnchorDate,
            isPortfolioCalendar = isPortfolioCalendar
        ).also {
            pastPagination = it?.pagination
        }
        result.addAll(pastCalendars?.calendars?.reversed().orEmpty())

        val futureCalendars = repository.getFutureCalendars(
            type,
            currentApiAnchorDate,
            isPortfolioCalendar = isPortfolioCalendar
        ).also {
            futurePagination = it?.pagination
        }
        result.addAll(futureCalendars?.calendars.orEmpty())

        return result
    }

    private suspend fun getMorePastCalendars(
        eventType: CalendarEventType,
        isPortfolioCalendar: Boolean,
    ): List<Calendar> {
        // With no next offset no request is sent, and the cursor stays null from then on.
        val calendarData = pastPagination?.nextOffset?.let { nextOffset ->
            repository.getPastCalendars(
                eventType,
                currentApiAnchorDate,
                nextOffset.toInt(),
                isPortfolioCalendar
            )
        }
        pastPagination = calendarData?.pagination
        return calendarData?.calendars.orEmpty()
    }

    private suspend fun getMoreFutureCalendars(
        eventType: CalendarEventType,
        isPortfolioCalendar: Boolean
    ): List<Calendar> {
        val calendarData = futurePagination?.nextOffset?.let { nextOffset ->
            repository.getFutureCalendars(
                eventType,
                currentApiAnchorDate,
                nextOffset.toInt(),
                isPortfolioCalendar
            )
        }
        futurePagination = calendarData?.pagination
        return calendarData?.calendars.orEmpty()
    }

    /**
     * Refreshes the first/last compareToday fields first, since both checks below read them. The
     * map is kept as it is if today lies beyond the loaded range while more future pages remain,
     * or if a date is already today. Otherwise a None-type row for today is inserted and the map
     * is sorted by date string.
     */
    private fun Map<CalendarDate, List<CalendarType>>.addTodayTypeMap(): Map<CalendarDate, List<CalendarType>> {
        updateIsTodayEventsLoaded()

        return this.let {
            if (!isTodayEventsLoaded() && isTodayOrAfterEventsExist()) {
                it
            } else if (it.keys.any { calendarDate -> calendarDate.compareToday == 0 }) {
                it
            } else {
                it.toMutableMap().apply {
                    put(
                        key = CalendarDate(
                            getFormattedTimeFromUtcString(now(), "yyyy/MM/dd"),
                            getDayOfWeekFromUtcString(now()),
                            0
                        ),
                        value = listOf(
                            CalendarType(
                                CalendarEventType.None,
                                R.string.calendar_today_no_event.string()
                            )
                        )
                    )
                }.toSortedMap(compareBy<CalendarDate> { calendarDate -> calendarDate.date }).also {
                    isEmptyTodayAdded = true
                }
            }
        }
    }

    /**
     * Same decision as addTodayTypeMap, but the placeholder is a CalendarEvent with no symbol,
     * whose Calendar is stamped with now().
     */
    private fun Map<CalendarDate, List<CalendarEvent>>.addTodayEventMap(): Map<CalendarDate, List<CalendarEvent>> {
        updateIsTodayEventsLoaded()

        return this.let {
            if (!isTodayEventsLoaded() && isTodayOrAfterEventsExist()) {
                it
            } else if (it.keys.any { calendarDate -> calendarDate.compareToday == 0 }) {
                it
            } else {
                it.toMutableMap().apply {
                    put(
                        key = CalendarDate(
                            getFormattedTimeFromUtcString(now(), "yyyy/MM/dd"),
                            getDayOfWeekFromUtcString(now()),
                            0
                        ),
                        value = listOf(
                            CalendarEvent(
                                Calendar(null, null, now(), CalendarEventType.None, null),
                                null
                            )
                        )
                    )
                }.toSortedMap(compareBy<CalendarDate> { calendarDate -> calendarDate.date }).also {
                    isEmptyTodayAdded = true
                }
            }
        }
    }

    /**
     * todayIndex is the last past date. With keys [past 2 events, past 1 event, today 3 events,
     * future], todayIndex is 1, defaultAnchorIndex = 2 + 3 = 5 and nextDefaultAnchorIndex = 5 + 1
     * + 3 = 9, the header of the future date. With no past dates the anchor is 0.
     */
    private fun Map<CalendarDate, List<Any>>.updateDefaultAnchorIndexPair() {
        updateIsTodayEventsLoaded()

        val todayIndex = keys.indexOfLast { eventDate ->
            eventDate.compareToday < 0
        }

        if (todayIndex + 1 == this.size) {
            defaultAnchorIndex = Int.MAX_VALUE
            nextDefaultAnchorIndex = Int.MAX_VALUE
        } else {
            val dayCount = keys.take(todayIndex + 1)
            val eventCount = dayCount.map { this[it]?.size ?: 0 }.sum()
            val sizeCount = values.size
            val newDateCount = if (todayIndex + 2 > sizeCount) {
                null
            } else {
                todayIndex + 2
            }
            val newEventCount = newDateCount?.let { values.toList()[it - 1] }?.size ?: 0

            defaultAnchorIndex = todayIndex + 1 + eventCount
            nextDefaultAnchorIndex = defaultAnchorIndex + 1 + newEventCount
        }
    }

    /**
     * Uses first() and last() on the keys, so it expects a map with at least one date.
     */
    private fun Map<CalendarDate, List<Any>>.updateIsTodayEventsLoaded() {
        currentFirstDateCompareToday = keys.first().compareToday
        currentLastDateCompareToday = keys.last().compareToday
    }

    /**
     * Any parse failure gives null, which callers treat as no usable date.
     */
    private fun String.getLocalDate(): LocalDate? {
        return try {
            LocalDate.parse(this, TimeUtils.DateFormat.Default.dateTimeFormatter)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * For each day, calendars are grouped by event type. Each type keeps a label made from at most
     * its first five calendars, each shown as the name followed by the id from tickerListManager.
     * Empty labels are dropped, the labels are joined with "、", and the types are sorted by
     * eventType.
     */
    private suspend fun List<Calendar>.toTypeMap(): Map<CalendarDate, List<CalendarType>> {
        return toCalendarMap().mapValues { calendars ->
            calendars.value.groupBy { it.eventType }.mapNotNull {
                val symbols = it.value.take(5).mapNotNull { calendar ->
                    val systexId = calendar.symbol?.let { symbol ->
                        tickerListManager.getSystexId(symbol)
                    }
                    buildString {
                        calendar.symbolName?.let { name -> append(name) }
                        systexId?.let { id -> append(" $id") }
                    }.takeIf { symbol -> symbol.isNotEmpty() }
                }
                it.key?.let { type ->
                    CalendarType(type, symbols.joinToString("、"))
                }
            }.sortedBy { it.eventType }
        }
    }

    /**
     * Drops calendars with no date, event type or symbol. A date whose compareToday is null counts
     * as past, and the days keep the order in which their first calendar appears.
     */
    private suspend fun List<Calendar>.toEventMap(): Map<CalendarDate, List<CalendarEvent>> {
        return filter {
            it.date != null && it.eventType != null
        }.mapNotNull { calendar ->
            calendar.symbol?.let { symbol ->
                CalendarEvent(calendar, YSSymbol.create(symbol))
            }
        }.groupBy {
            val date = it.calendar.date.orEmpty()
            val today = date.compareToday() ?: -1
            CalendarDate(
                getFormattedTimeFromUtcString(date, "yyyy/MM/dd"),
                getDayOfWeekFromUtcString(date),
                // Normalized to -1 (past), 0 (today) or 1 (future)
                if (today >= 0) { if (today > 0) 1 else 0 } else -1
            )
        }
    }

    /**
     * Same day grouping as toEventMap, but calendars without a symbol are kept.
     */
    private fun List<Calendar>.toCalendarMap(): Map<CalendarDate, List<Calendar>> {
        return filter {
            it.date != null && it.eventType != null
        }.groupBy {
            val date = it.date.orEmpty()
            val today = date.compareToday() ?: -1
            CalendarDate(
                getFormattedTimeFromUtcString(date, "yyyy/MM/dd"),
                getDayOfWeekFromUtcString(date),
                // Normalized to -1 (past), 0 (today) or 1 (future)
                if (today >= 0) { if (today > 0) 1 else 0 } else -1
            )
        }
    }

    /**
     * Entries of the receiver come first, then latterMap. A date found in both ends up with one
     * entry per event type, whose label strings are joined with "、". No five-item cap or type
     * sorting is applied here.
     */
    private fun Map<CalendarDate, List<CalendarType>>.mergeTypeMapWith(
        latterMap: Map<CalendarDate, List<CalendarType>>
    ): Map<CalendarDate, List<CalendarType>> {
        return (this.asSequence() + latterMap.asSequence())
            .groupBy({ it.key }, { it.value })
            .mapValues { calendarDate ->
                calendarDate.value.flatten().groupBy { it.eventType }.map {
                    CalendarType(
                        it.key,
                        it.value.joinToString("、") { types -> types.symbolsList }
                    )
                }
            }
    }

    /**
     * A date found in both maps gets the receiver's events followed by latterMap's.
     */
    private fun Map<CalendarDate, List<CalendarEvent>>.mergeEventMapWith(
        latterMap: Map<CalendarDate, List<CalendarEvent>>,
    ): Map<CalendarDate, List<CalendarEvent>> {
        return (this.asSequence() + latterMap.asSequence())
            .groupBy({ it.key }, { it.value })
            .mapValues { it.value.flatten() }
    }

    /**
     * Builds the view model with its default account, repository and ticker dependencies, whatever
     * modelClass is requested.
     */
    class Factory(
        val eventType: CalendarEventType,
        val landingDateString: String?
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TwseCalendarViewModel(
                eventType = eventType,
                initialLandingDate = landingDateString,
            ) as T
        }
    }

    companion object {
        /**
         * Tag used by every Log.e call in this class.
         */
        val TAG = TwseCalendarViewModel::class.java.simpleName
    }
}
