/*
 * Reads a list argument from the fragment, falling back to a default.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.fragment.app.Fragment

class RequiredListArgument(
    val fragment: Fragment,
    val key: String,
    val default: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        // A missing or non-list argument uses default unchecked, and a null default throws with
        // the key as message.
        return fragment.arguments?.get(key) as? List<*> ?: default
        ?: throw IllegalArgumentException(key)
    }
}
