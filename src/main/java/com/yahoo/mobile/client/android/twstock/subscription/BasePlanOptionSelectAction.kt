/*
 * Forwards each invocation to the wrapped selection callback and does nothing else.
 */
package com.yahoo.mobile.client.android.twstock.subscription

private class BasePlanOptionSelectAction(private val onSelected: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        onSelected()
    }
}
