/*
 * Supplies a fragment argument as a CalendarEventType each time it is invoked.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

// Extract the optional Extra CalendarEventType
public class CalendarEventTypeExtra(
    private val fragment: Fragment, private val key: String, private val defaultValue: Any?
) : Function0<Any?> {
    /**
     * A missing bundle, a missing key or a value of another type all yield defaultValue, which may
     * be null.
     */
    override fun invoke(): Any? = fragment.arguments?.get(key) as? CalendarEventType ?: defaultValue
}
