package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment

// Extract the optional Extra string with a default value
public class StringExtra(
    private val fragment: Fragment, private val key: String, private val defaultValue: Any?
) : Function0<Any?> {
    /**
     * A value under key that is not a String counts as absent.
     */
    override fun invoke(): Any? = fragment.arguments?.get(key) as? String ?: defaultValue
}
