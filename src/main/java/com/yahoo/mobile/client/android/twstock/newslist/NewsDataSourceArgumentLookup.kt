/*
 * Reads a NewsDataSource from the fragment's arguments by key, falling back to a default value.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.Fragment

class NewsDataSourceArgumentLookup(private val fragment: Fragment, private val key: String, private val defaultValue: NewsDataSource?) : Function0<NewsDataSource> {
    override fun invoke(): NewsDataSource {
        // Null arguments, a missing key or a value of another type use the default; with no
        // default this throws IllegalArgumentException carrying the key.
        return (fragment.arguments?.get(key) as? NewsDataSource) ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
