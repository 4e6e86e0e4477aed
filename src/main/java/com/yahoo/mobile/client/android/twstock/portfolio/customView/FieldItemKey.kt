/*
 * Builds the lazy list key for an index by passing the index and the field at that index to key.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

class FieldItemKey(
    private val key: (Int, CustomField) -> Any,
    private val items: List<CustomField>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(index, items[index])
}
