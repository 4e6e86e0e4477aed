/*
 * Reads a YSSymbol fragment argument by key on each call, and fails when neither that argument nor
 * a default is present.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal class RequiredExtraArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : () -> Any {

    override fun invoke(): Any {
        // A value that is not a YSSymbol counts as absent, and the exception's message is the key.
        return fragment.arguments?.get(key) as? YSSymbol ?: defaultValue
        ?: throw IllegalArgumentException(key)
    }
}
