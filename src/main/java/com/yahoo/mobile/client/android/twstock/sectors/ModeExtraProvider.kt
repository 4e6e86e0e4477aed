/*
 * Lazily yields the SectorSymbolsFragment Mode stored in the fragment's arguments each time it is
 * invoked.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.twstock.sectors.SectorSymbolsFragment.Mode

class ModeExtraProvider : () -> Mode {
    constructor(fragment: Fragment, key: String, defaultValue: Mode?) {
        this.fragment = fragment
        this.key = key
        this.defaultValue = defaultValue
    }

    override fun invoke(): Mode {
        // A null bundle, a missing key or a value that is not a Mode falls back to defaultValue;
        // with no default, IllegalArgumentException names the key.
        return this.fragment.getArguments()?.get(this.key) as? Mode ?: this.defaultValue
        ?: throw IllegalArgumentException(this.key)
    }

    private val fragment: Fragment
    private val key: String
    private val defaultValue: Mode?
}
