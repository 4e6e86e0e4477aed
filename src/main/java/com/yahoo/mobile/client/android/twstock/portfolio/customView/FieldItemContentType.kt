package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

class FieldItemContentType(
    private val items: List<CustomField>
) : (Int) -> Any? {

    // No content type is used; the item is still looked up by index.
    override fun invoke(index: Int): Any? {
        // An index outside items throws here, even though null is returned.
        items[index]
        return null
    }
}
