/*
 * Turns a calendar response into CalendarData by walking data.result, parsing each calendar entry
 * with a Gson limited to @Expose fields, and then resolving the entry's event type and detail. The
 * entry's eventType string is matched against the CalendarEventType ids. Its detail object is
 * parsed with a plain Gson into the CalendarEventDetail subclass for that type. Entries whose type
 * matches no id are dropped. Pagination is parsed on its own from result.pagination and paired
 * with the list.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventDetail
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination
import com.yahoo.mobile.client.android.twstock.util.optJsonArray
import com.yahoo.mobile.client.android.twstock.util.optJsonObject
import com.yahoo.mobile.client.android.twstock.util.optJsonPrimitive
import java.lang.reflect.Type

class CalendarDeserializer : JsonDeserializer<CalendarData> {

    private val gsonWithExpose = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    private val gson = Gson()

    @Suppress("ReturnCount")
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CalendarData {
        val root = json?.asJsonObject
        val result = root?.getAsJsonObject("data")?.getAsJsonObject("result")
        val pagination = result?.optJsonObject("pagination")
        // Inside mapNotNull, a null eventType makes the let below yield null, so the entry is
        // dropped. For example, an eventType string equal to no CalendarEventType id is skipped.
        // calendars is null when result or its calendars array is absent.
        val calendars = result?.optJsonArray("calendars")?.mapNotNull { calendar ->
            val calendarObj = calendar.asJsonObject
            val parsedCalendar = gsonWithExpose.fromJson(calendarObj, Calendar::class.java)
            // Try to parse detail based on event type
            val eventType = CalendarEventType.values().find { eventType ->
                eventType.id == calendarObj.optJsonPrimitive("eventType")?.asString
            }
            eventType?.let { type ->
                val detail = calendarObj.optJsonObject("detail")
                // Event types without a detail class reach else. They keep their entry but get a
                // null detail.
                val detailType = when (type) {
                    CalendarEventType.EarningsCall ->
                        CalendarEventDetail.EarningsCall::class.java
                    CalendarEventType.Dividend ->
                        CalendarEventDetail.Dividend::class.java
                    CalendarEventType.ShareHoldersMeeting ->
                        CalendarEventDetail.ShareHoldersMeeting::class.java
                    CalendarEventType.DrtPledge ->
                        CalendarEventDetail.DrtPledge::class.java
                    CalendarEventType.BuyBackTreasuryStock ->
                        CalendarEventDetail.BuyBackTreasuryStock::class.java
                    CalendarEventType.CapitalIncrease ->
                        CalendarEventDetail.CapitalIncrease::class.java
                    CalendarEventType.UnderWriting ->
                        CalendarEventDetail.UnderWriting::class.java
                    else -> null
                }
                parsedCalendar
                    .copy(
                        eventType = type,
                        detail = detailType?.let {
                            // A missing detail object leaves detail null rather than failing the
                            // entry.
                            detail?.let { detailJson ->
                                gson.fromJson(detailJson, it)
                            }
                        }
                    )
            }
        }
        // When pagination is absent, Gson returns null for a null JsonElement, so CalendarData
        // gets a null pagination.
        return CalendarData(
            calendars,
            gson.fromJson(pagination, GqlPagination::class.java)
        )
    }
}
