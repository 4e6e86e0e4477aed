package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment

// Extract the required Extra boolean, falling back to defaultValue; throws with the key as message if neither is present
public class BooleanExtraRequired(
    private val fragment: Fragment, private val key: String, private val defaultValue: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        // A non-Boolean argument falls back to defaultValue, which is returned as is, even if not
        // Boolean.
        return fragment.arguments?.get(key) as? Boolean
            ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
