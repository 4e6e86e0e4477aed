/*
 * Lazily yields a BaseSector from the fragment's arguments each time it is invoked.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.fragment.app.Fragment

class BaseSectorExtraProvider : () -> BaseSector {
    constructor(fragment: Fragment, key: String, defaultValue: BaseSector?) {
        this.fragment = fragment
        this.key = key
        this.defaultValue = defaultValue
    }

    override fun invoke(): BaseSector {
        // A null bundle, a missing key or a value that is not a BaseSector falls back to
        // defaultValue; with no default, IllegalArgumentException carries the key.
        return this.fragment.getArguments()?.get(this.key) as? BaseSector ?: this.defaultValue
        ?: throw IllegalArgumentException(this.key)
    }

    private val fragment: Fragment
    private val key: String
    private val defaultValue: BaseSector?
}
