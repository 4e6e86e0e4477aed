/*
 * Returns the same fragment on every call, acting as an owner producer.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke() = fragment
}
