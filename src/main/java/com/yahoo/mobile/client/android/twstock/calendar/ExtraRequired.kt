/*
 * Reads a required CalendarEventType fragment argument by key.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

private class ExtraRequired(
        private val fragment: Fragment,
        private val key: String,
        private val defaultValue: CalendarEventType?
) : () -> CalendarEventType {
    override fun invoke(): CalendarEventType {
        // Missing arguments or key, or a value of another type, fall to the default; if that is
        // null, it throws IllegalArgumentException carrying the key.
        return fragment.arguments?.get(key) as? CalendarEventType ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
