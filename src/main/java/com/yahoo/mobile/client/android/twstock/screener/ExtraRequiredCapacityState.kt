/*
 * Reads a required subscription capacity state from the fragment arguments each time it is called.
 * It falls back to a default when the argument is absent.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

internal class ExtraRequiredCapacityState(
    private val fragment: Fragment,
    private val key: String,
    private val default: SubscriptionManager.CapacityState?
) : () -> SubscriptionManager.CapacityState {

    override fun invoke(): SubscriptionManager.CapacityState {
        // A missing key and a value of a different type both become null here, so both fall
        // through to default.
        val value = fragment.arguments?.get(key) as? SubscriptionManager.CapacityState
            ?: default
        // When the argument is absent and default is null, this throws IllegalArgumentException
        // with the key as its message.
        return requireNotNull(value) { key }
    }
}
