/*
 * Wraps the selection callback so the radio's onClick forwards to it.
 */
package com.yahoo.mobile.client.android.twstock.subscription

internal class BasePlanOptionRadioSelectAction(private val onSelected: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        onSelected()
    }
}
