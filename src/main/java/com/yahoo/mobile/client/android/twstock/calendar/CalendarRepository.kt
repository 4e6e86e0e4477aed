/*
 * Turns calendar requests into ApiClient calls. Future and past lookups share the private
 * getCalendars, which converts LocalDate bounds into midnight UTC+8 timestamps in ISO format.
 * Future queries run ascending from the anchor date to a fixed upper bound. Past queries run
 * descending from a fixed lower bound to the day before the anchor. Symbol calendar and
 * push-setting calls pass straight through.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.getISOFormattedTime

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@ViewModelScoped
class CalendarRepository @Inject constructor() {

    companion object {
        /**
         * 36 × 5 = 180 days, the reach on each side of today.
         */
        const val MAX_DAY_RANGE = 36L * 5L
    }

    /**
     * Both bounds are read once at construction, so an instance kept past midnight still uses the
     * day it was created.
     */
    private val queryMaxDate = LocalDate.now().plusDays(MAX_DAY_RANGE)
    private val queryMinDate = LocalDate.now().minusDays(MAX_DAY_RANGE)

    suspend fun getCalendars(
        symbol: String,
        startDate: String = "",
        endDate: String = "",
        offset: Int? = null
    ) = ApiClient.getCalendars(symbol, startDate, endDate, offset)

    suspend fun getFutureCalendars(
        eventType: CalendarEventType,
        anchorDate: LocalDate = LocalDate.now(),
        offset: Int? = null,
        isPortfolioCalendar: Boolean
    ) = getCalendars(
        eventType = eventType,
        startDate = anchorDate,
        endDate = queryMaxDate,
        isDescending = false,
        offset = offset,
        isPortfolioCalendar = isPortfolioCalendar
    )

    /**
     * Ending at anchorDate minus one day keeps the anchor day only in future results; results come
     * newest first.
     */
    suspend fun getPastCalendars(
        eventType: CalendarEventType,
        anchorDate: LocalDate = LocalDate.now(),
        offset: Int? = null,
        isPortfolioCalendar: Boolean
    ) = getCalendars(
        eventType = eventType,
        startDate = queryMinDate,
        endDate = anchorDate.minusDays(1),
        isDescending = true,
        offset = offset,
        isPortfolioCalendar = isPortfolioCalendar
    )

    suspend fun getSymbolCalendarPush() = ApiClient.getSymbolCalendarPush()

    suspend fun updateSymbolCalendarPush(symbolCalendarPush: UserFeature.SymbolCalendarPush) =
        ApiClient.updateSymbolCalendarPush(symbolCalendarPush)

    private suspend fun getCalendars(
        eventType: CalendarEventType,
        startDate: LocalDate,
        endDate: LocalDate,
        isDescending: Boolean,
        offset: Int? = null,
        isPortfolioCalendar: Boolean
    ): CalendarData? {
        // Each bound becomes the start of its day at +8 hours, so the end timestamp is midnight
        // opening endDate, not its close.
        val maxDateTime = ZonedDateTime.of(endDate, LocalTime.MIDNIGHT, ZoneId.of("UTC+8"))
        val minDateTime = ZonedDateTime.of(startDate, LocalTime.MIDNIGHT, ZoneId.of("UTC+8"))

        return ApiClient.getTwseCalendars(
            eventType = eventType,
            startDate = minDateTime.getISOFormattedTime(),
            endDate = maxDateTime.getISOFormattedTime(),
            isDescending = isDescending,
            offset = offset,
            isPortfolioCalendar = isPortfolioCalendar
        )
    }
}
