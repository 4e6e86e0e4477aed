/*
 * Reads a PortfolioType fragment argument on each call. A missing arguments bundle, an absent key
 * or a value of another type falls back to defaultValue, and a null default throws
 * IllegalArgumentException naming the key.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.twstock.model.Portfolio

class RequiredPortfolioTypeArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Portfolio.PortfolioType?
) : () -> Portfolio.PortfolioType {

    override operator fun invoke(): Portfolio.PortfolioType {
        return fragment.arguments?.get(key) as? Portfolio.PortfolioType ?: defaultValue
        ?: throw IllegalArgumentException(key)
    }
}
