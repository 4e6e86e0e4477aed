/*
 * Reads a QuoteFollow.Section argument from the fragment, falling back to a default.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow

class RequiredSectionArgument(
    val fragment: Fragment,
    val key: String,
    val default: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        // A missing or non-Section argument returns default as it is, and a null default throws
        // IllegalArgumentException carrying the key.
        return fragment.arguments?.get(key) as? QuoteFollow.Section ?: default
        ?: throw IllegalArgumentException(key)
    }
}
