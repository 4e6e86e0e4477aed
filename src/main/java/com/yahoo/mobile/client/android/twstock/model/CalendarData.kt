/*
 * Pairs a nullable list of calendars with nullable pagination for one result.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class CalendarData(
    val calendars: List<Calendar>?,
    val pagination: GqlPagination?
)
